package com.renlalia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/** JSON to and from the data classes; dates travel as milliseconds. */
public class JsonParseUtil {
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date date) throws IOException {
			out.value(date.getTime());
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			return new Date(in.nextLong());
		}
	}.nullSafe()).create();

	public static String conventObjectToJson(Object o) {
		return gson.toJson(o);
	}

	/** One object of the class, or an ArrayList of them for a JSON array. */
	public static Object parse(String json, Class<?> c) {
		if (json.trim().startsWith("["))
			return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, c).getType());
		return gson.fromJson(json, c);
	}
}
