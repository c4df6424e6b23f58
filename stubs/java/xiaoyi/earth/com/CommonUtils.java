package xiaoyi.earth.com;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the platform SDK bridge (sign-in service and its toolbar: 10007 show,
 * 10008 hide, 10003 logout). The platform is not rebuilt: each command is only logged.
 */
public class CommonUtils {
	public static void sendCommand(int type, String className, Context context, int command) {
		Log.d("CommonUtils", type + " " + className + " " + command);
	}

	public static void sendCommand(int command, String className) {
		Log.d("CommonUtils", command + " " + className);
	}
}
