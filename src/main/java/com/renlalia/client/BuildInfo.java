package com.renlalia.client;

import java.util.ArrayList;

/** A kind of building and the cost of each of its levels. */
public class BuildInfo {
	private int buildID;
	private String name;
	ArrayList<BuildCost> costs;

	public int getBuildID() { return buildID; }
	public String getName() { return name; }
}
