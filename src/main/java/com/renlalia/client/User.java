/*
 * The game's model of the logged-in user, filled from server JSON. Its lists start empty and grow
 * through the add methods. The lookups by point go through currentCity, so they answer only for
 * the city being shown and pass over other cities' buildings and queue entries.
 */
package com.renlalia.client;

import java.util.ArrayList;

/** The logged-in user: account status, cities, their buildings and build queue, resources. */
public class User {
	/**
	 * Values for status, 1 to 6; setStatus does not check them.
	 */
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_NEWBIE = 2;
	public static final int STATUS_FREEWAR = 3;
	public static final int STATUS_HOLIDAY = 4;
	public static final int STATUS_DELETING = 5;
	public static final int STATUS_RESETING = 6;

	private int userID;
	private int tribeID;
	private String username;
	private String email;
	private int status;
	private int allyID;
	/**
	 * Tile id of the shown city; the point lookups match entries against it.
	 */
	private int currentCity;
	private int capitalID;
	private Resource resource;
	/**
	 * Start empty, so a new User can be iterated at once; the getters hand out these lists
	 * themselves, so a caller that changes one changes this user.
	 */
	private ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
	private ArrayList<Build> builds = new ArrayList<Build>();
	private ArrayList<BuildQueue> buildQueue = new ArrayList<BuildQueue>();
	private ArrayList<Hero> heroes = new ArrayList<Hero>();
	/** The buildings as JSON for the engine's first build list. */
	public String buildsJson = "";

	public int getUserID() { return userID; }
	public int getTrideID() { return tribeID; }
	public String getUsername() { return username; }
	public void setEmail(String email) { this.email = email; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getAllyID() { return allyID; }
	public int getCurrentCity() { return currentCity; }
	public int getCaptialID() { return capitalID; }
	public Resource getResource() { return resource; }
	public ArrayList<CityInfo> getCityInfoList() { return cities; }
	public ArrayList<Build> getCityBuilds() { return builds; }
	public ArrayList<BuildQueue> getCityBuildQueue() { return buildQueue; }
	public void setMapHero(ArrayList<Hero> heroes) { this.heroes = heroes; }

	public void updateResource(Resource resource) {
		this.resource = resource;
	}

	public void addCityBuild(Build build) {
		builds.add(build);
	}

	public void addCityBuildQueue(BuildQueue queue) {
		buildQueue.add(queue);
	}

	/** The building at a point of the current city, or null. */
	public Build getBuild(int pointID) {
		// The first building in list order at the point wins, so a later duplicate is never
		// returned.
		for (Build b : builds)
			if (b.getTileID() == currentCity && b.getPointID() == pointID)
				return b;
		return null;
	}

	public boolean hasPointBuild(int pointID) {
		return getBuild(pointID) != null;
	}

	/** The unfinished queue entry at a point of the current city, or null. */
	public BuildQueue getBuildQueue(int pointID) {
		// Completed entries are passed over, so a later unfinished entry at the same point can be
		// found.
		for (BuildQueue q : buildQueue)
			if (q.getTileID() == currentCity && q.getPointID() == pointID && !q.isCompleted())
				return q;
		return null;
	}
}
