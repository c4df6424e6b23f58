package com.renlalia.client;

/** A role of an ally: its name and the permission bits it allows, as the server takes it. */
public class AllyPermission {
	private String roleName;
	private int allowMask;
	private int allyID;
	private int userID;

	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setAllowMask(int allowMask) { this.allowMask = allowMask; }
	public void setAllyID(int allyID) { this.allyID = allyID; }
	public void setUserID(int userID) { this.userID = userID; }

	public boolean checkPermission(int bit) {
		return (allowMask & bit) != 0;
	}
}
