/*
 * A building entry in the user's list; User.getBuild finds it by tileID and pointID together,
 * which place it within a city.
 */
package com.renlalia.client;

/** A building at a point of a city; status 2 is under construction. */
public class Build {
	/**
	 * Links the entry to its kind in Buildings, where level selects the cost.
	 */
	private int buildID;
	private String buildName;
	private int level;
	private int pointID;
	private int tileID;
	private int status;
	/**
	 * A plain long, while BuildQueue keeps its due time as a Date.
	 */
	private long dueTime;

	public int getBuildID() { return buildID; }
	public void setBuildID(int buildID) { this.buildID = buildID; }
	public void setBuildName(String buildName) { this.buildName = buildName; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getPointID() { return pointID; }
	public void setPointID(int pointID) { this.pointID = pointID; }
	public int getTileID() { return tileID; }
	public void setTileID(int tileID) { this.tileID = tileID; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public long getDueTime() { return dueTime; }
	public void setDueTime(long dueTime) { this.dueTime = dueTime; }
}
