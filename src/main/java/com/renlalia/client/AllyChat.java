package com.renlalia.client;

/** A chat line sent to an ally. */
public class AllyChat {
	private int allianceID;
	private String username;
	private String content;

	public int getAllianceID() { return allianceID; }
	public String getUsername() { return username; }
	public String getContent() { return content; }
}
