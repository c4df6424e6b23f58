package com.renlalia.client;

/** What one level of a building costs; trainingTime is in seconds. */
public class BuildCost {
	private int buildID;
	private int level;
	private int trainingTime;

	public int getBuildID() { return buildID; }
	public int getLevel() { return level; }
	public int getTrainingTime() { return trainingTime; }
}
