package com.renlalia.socket.command;

/** Splits an engine command line into its words: "/client viewtile 12 3" gives client, viewtile, 12, 3. */
public class Command {
	public static Object[] analysisCommand(String text) {
		String t = text.trim();
		if (t.startsWith("/"))
			t = t.substring(1);
		return t.split("\\s+");
	}
}
