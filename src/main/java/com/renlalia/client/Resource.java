/*
 * The five amounts that the top bar shows; there are only getters, so the values come from JSON
 * parsing.
 */
package com.renlalia.client;

/** The resources of a city. */
public class Resource {
	private int food;
	private int wood;
	private int stone;
	private int iron;
	private int gold;

	public int getFood() { return food; }
	public int getWood() { return wood; }
	public int getStone() { return stone; }
	public int getIron() { return iron; }
	public int getGold() { return gold; }
}
