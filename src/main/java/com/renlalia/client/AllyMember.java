package com.renlalia.client;

import java.io.Serializable;

/** A member of an ally and the permission bits of the member's role. */
public class AllyMember implements Serializable {
	private static final long serialVersionUID = 1L;
	/** All six permission bits: role admin, delete member, description, diplomacy, message, invite. */
	public static final int MANAGER_PERMISSION = 63;

	private int userID;
	private String username;
	private String roleName;
	private int permission;

	public int getUserID() { return userID; }
	public void setUserID(int userID) { this.userID = userID; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public int getPermission() { return permission; }
	public void setPermission(int permission) { this.permission = permission; }

	/** Adds one permission bit. */
	public void setMask(int bit) {
		permission |= bit;
	}

	public boolean checkPermission(int bit) {
		return (permission & bit) != 0;
	}

	public void setManagerPermission() {
		permission = MANAGER_PERMISSION;
	}
}
