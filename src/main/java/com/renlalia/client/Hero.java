package com.renlalia.client;

/** A hero of the user, as the server sends it. */
public class Hero {
	private int heroID;
	private String name;
	private int status;
}
