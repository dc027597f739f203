package com.brametix.model.json;

import java.util.List;

import com.google.gson.Gson;

public class AMJsonHelper {
	private static final Gson gson = new Gson();

	public static String toJson(List<String> list) {
		return gson.toJson(list);
	}
}
