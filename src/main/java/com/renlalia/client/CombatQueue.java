/*
 * One march parsed from server JSON: its type, the ids of its two cities and its arrival time.
 */
package com.renlalia.client;

import java.util.Date;

/** A march on its way between two cities. */
public class CombatQueue {
	private int marchType;
	private Integer fromCityID;
	private Integer toCityID;
	private Date arrivalTime;

	public int getMarchType() { return marchType; }
	public Integer getFromCityID() { return fromCityID; }
	public Integer getToCityID() { return toCityID; }
	public Date getArrivalTime() { return arrivalTime; }
}
