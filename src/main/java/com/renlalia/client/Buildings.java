/*
 * Loads the building table from the app assets once, on first use, and answers lookups by building
 * id and level by searching it in order.
 */
package com.renlalia.client;

import com.renlalia.v2.application.MGameApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The kinds of building and their costs, from the shipped data file buildings.json. */
public class Buildings {
	private static ArrayList<BuildInfo> builds;

	@SuppressWarnings("unchecked")
	public static synchronized ArrayList<BuildInfo> getBuilds() {
		// The method lock stops two first callers from each reading the file; after that the
		// loaded list is reused.
		if (builds == null) {
			try (Reader r = new InputStreamReader(MGameApplication.Instance().getAssets().open("buildings.json"),
					StandardCharsets.UTF_8)) {
				StringBuilder json = new StringBuilder();
				char[] buf = new char[4096];
				for (int n; (n = r.read(buf)) > 0;)
					json.append(buf, 0, n);
				// parse gives an ArrayList only for text that starts with '[', so the file must
				// hold a JSON array.
				builds = (ArrayList<BuildInfo>) JsonParseUtil.parse(json.toString(), BuildInfo.class);
			} catch (IOException e) {
				throw new IllegalStateException("buildings.json", e);
			}
		}
		return builds;
	}

	public static BuildInfo getBuild(int buildID) {
		for (BuildInfo b : getBuilds())
			if (b.getBuildID() == buildID)
				return b;
		return null;
	}

	/**
	 * Null when the kind is unknown or has no entry for that level.
	 */
	public static BuildCost getBuildCost(int buildID, int level) {
		BuildInfo b = getBuild(buildID);
		if (b != null)
			for (BuildCost c : b.costs)
				if (c.getLevel() == level)
					return c;
		return null;
	}
}
