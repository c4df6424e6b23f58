package com.renlalia.client;

/** The end of a battlefield; isDogfall is 1 for a draw. */
public class BattlefieldResult {
	private int isDogfall;
	private String teamName1;
	private String teamName2;

	public int getIsDogfall() { return isDogfall; }
	public String getTeamName1() { return teamName1; }
	public String getTeamName2() { return teamName2; }
}
