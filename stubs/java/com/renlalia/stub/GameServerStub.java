package com.renlalia.stub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server: a plain line server on loopback. It prints each line it
 * receives ("<id> <command> <params>") and answers from the script the run gives it: a script
 * line "<command>TAB<reply>" sends the reply for every such command, in script order. A reply
 * that starts with "=" answers that line (the server puts the line's id after the "="); any
 * other reply ("<code>TAB<fields>") goes out as a push.
 */
public class GameServerStub implements Closeable {
	private final ServerSocket server;
	private final Map<String, List<String>> script = new HashMap<String, List<String>>();
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();

	public GameServerStub(int port, String script) throws IOException {
		for (String line : script.split("\n")) {
			int tab = line.indexOf('\t');
			if (tab > 0)
				this.script.computeIfAbsent(line.substring(0, tab), k -> new ArrayList<String>())
						.add(line.substring(tab + 1));
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		start(this::accept);
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = server.accept();
				sockets.add(s);
				start(() -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println("server received: " + line);
				String[] words = line.split(" ", 3);
				received.add(line.substring(words[0].length() + 1));
				for (String reply : script.getOrDefault(words[1], Collections.<String>emptyList()))
					send(s, reply.startsWith("=") ? "=" + words[0] + reply.substring(1) : reply);
			}
		} catch (IOException closed) {
		}
	}

	private synchronized void send(Socket s, String line) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
		out.println(line);
	}

	/** Sends a push line ("<code>TAB<fields>") to every connected client. */
	public void push(String line) throws IOException {
		for (Socket s : sockets)
			send(s, line);
	}

	/** The commands received so far, each without its id ("<command> <params>"). */
	public List<String> received() {
		return received;
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Socket s : sockets)
			s.close();
	}
}
