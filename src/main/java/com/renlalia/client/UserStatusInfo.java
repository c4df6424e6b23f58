package com.renlalia.client;

import java.util.Date;

/** The end of the user's free-war or holiday status. */
public class UserStatusInfo {
	private Date endTime;

	public Date getEndTime() { return endTime; }
}
