package com.renlalia.socket;

import android.content.Context;
import android.util.Log;

import com.renlalia.activity.CustomizeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one connection to the game server. A command goes out as the line
 * "<id> <command> <params>"; the line "=<id>TAB<fields>" answers it and reaches the screen and
 * what that sent it, and "<code>TAB<fields>" is a push that reaches every screen as what = code.
 */
public class GameClient {
	private static final String TAG = "GameClient";
	private final String host;
	private final int port;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final List<CustomizeActivity> listeners = new CopyOnWriteArrayList<CustomizeActivity>();
	/** id of a sent line -> its listener (a screen, or a screen's class name) and its what. */
	private final Map<Integer, Object[]> pending = new ConcurrentHashMap<Integer, Object[]>();
	private final AtomicInteger ids = new AtomicInteger();
	private PrintWriter out;
	private boolean closed;
	private Context topContext;

	public GameClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Sends a command; its answer goes to listener (null: nobody) with msg.what = what. */
	public void sendCommand(Object listener, int what, String cmd, Object... params) {
		int id = ids.incrementAndGet();
		if (listener != null)
			pending.put(id, new Object[] { listener, what });
		final StringBuilder line = new StringBuilder().append(id).append(' ').append(cmd);
		for (Object p : params)
			line.append(' ').append(p);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (out == null)
						connect();
					out.println(line);
				} catch (IOException e) {
					Log.e(TAG, "cannot reach " + host + ":" + port, e);
				}
			}
		});
	}

	private void connect() throws IOException {
		Socket socket = new Socket(host, port);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;)
						receive(line);
				} catch (IOException e) {
					Log.d(TAG, "connection closed", e);
				}
			}
		}, TAG);
		reader.setDaemon(true);
		reader.start();
	}

	void receive(String line) {
		String[] fields = line.split("\t", -1);
		String[] strs = Arrays.copyOfRange(fields, 1, fields.length);
		if (fields[0].startsWith("=")) {
			Object[] p = pending.remove(Integer.valueOf(fields[0].substring(1)));
			if (p != null)
				deliver(p[0], (Integer) p[1], strs);
		} else {
			int code = Integer.parseInt(fields[0]);
			for (CustomizeActivity a : listeners)
				deliver(a, code, strs);
		}
	}

	/** Hands fields to a screen, or to the listening screen of that class name; dropped when none. */
	public synchronized void deliver(Object listener, int what, String[] strs) {
		if (closed)
			return;
		CustomizeActivity target = null;
		for (CustomizeActivity a : listeners)
			if (a == listener || a.getClass().getName().equals(listener))
				target = a;
		if (target != null)
			target.handler.obtainMessage(what, strs).sendToTarget();
	}

	public void addCommandListener(CustomizeActivity activity) {
		listeners.add(activity);
	}

	public void removeCommandListener(CustomizeActivity activity) {
		listeners.remove(activity);
	}

	/** Stops all delivery, including what is already waiting for the screens. */
	public synchronized void closeCommandListener(String reason) {
		Log.d(TAG, "stop listening: " + reason);
		closed = true;
		for (CustomizeActivity a : listeners)
			a.handler.removeCallbacksAndMessages(null);
	}

	public Context getTopContext() {
		return topContext;
	}

	public void setTopContext(Context context) {
		topContext = context;
	}
}
