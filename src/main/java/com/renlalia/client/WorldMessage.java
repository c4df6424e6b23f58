package com.renlalia.client;

/** A world message; type 1 is a system message. */
public class WorldMessage {
	private int type;
	private String username;
	private String content;

	public int getType() { return type; }
	public String getUsername() { return username; }
	public String getContent() { return content; }
}
