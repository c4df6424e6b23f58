package com.renlalia.client;

/** A mail that has arrived. */
public class MsgInfo {
	private String content;

	public String getContent() { return content; }
}
