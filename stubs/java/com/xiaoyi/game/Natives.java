package com.xiaoyi.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine's bridge: keeps the listener that the engine calls back,
 * logs each local command handed to the engine and keeps them readable.
 */
public class Natives {
	public interface EventListener {
		void OnMessage(String text);

		void OnSysError(String text);
	}

	private static EventListener listener;
	private static final List<String> commands = new ArrayList<String>();

	public static void setListener(EventListener l) {
		listener = l;
	}

	public static synchronized void LocalCommand(String cmd) {
		Log.d("Natives", cmd);
		commands.add(cmd);
	}

	/** The local commands the engine got, oldest first. */
	public static synchronized List<String> getCommands() {
		return new ArrayList<String>(commands);
	}
}
