package com.renlalia.client;

import java.util.Date;

/** A pending reset (type 2) or deletion (type 1) of the account, due at endTime. */
public class ResetAccountQueue {
	private int type;
	private Date endTime;

	public int getType() { return type; }
	public Date getEndTime() { return endTime; }
}
