/*
 * An upgrade entry at a point of a city. User.getBuildQueue returns the first entry for a point of
 * the current city that is not completed, so finished entries stay in the list and are skipped.
 */
package com.renlalia.client;

import java.util.Date;

/** An entry of a city's build queue. */
public class BuildQueue {
	private int buildID;
	private int level;
	private int pointID;
	private int tileID;
	private int buildAction;
	/**
	 * Must be set true when the work ends, or the entry is still found for its point.
	 */
	private boolean completed;
	private Date dueTime;

	public void setBuildID(int buildID) { this.buildID = buildID; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getPointID() { return pointID; }
	public void setPointID(int pointID) { this.pointID = pointID; }
	public int getTileID() { return tileID; }
	public void setTileID(int tileID) { this.tileID = tileID; }
	public int getBuildAction() { return buildAction; }
	public void setBuildAction(int buildAction) { this.buildAction = buildAction; }
	public boolean isCompleted() { return completed; }
	public void setCompleted(boolean completed) { this.completed = completed; }
	public Date getDueTime() { return dueTime; }
	public void setDueTime(Date dueTime) { this.dueTime = dueTime; }
}
