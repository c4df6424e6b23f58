package com.renlalia.client;

/** A city of the user, on the tile tileID. */
public class CityInfo {
	private Integer tileID;
	private int fieldType;
	private String name;

	public Integer getTileID() { return tileID; }
	public int getFieldType() { return fieldType; }
	public String getName() { return name; }
}
