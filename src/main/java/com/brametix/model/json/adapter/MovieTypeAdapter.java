package com.brametix.model.json.adapter;

import java.lang.reflect.Type;

import com.brametix.entity.MovieEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * 영화 정보 JSON: 모든 필드(cover 는 Base64) + 배우 목록 배열.
 */
public class MovieTypeAdapter implements JsonSerializer<MovieEntity> {

	@Override
	public JsonElement serialize(MovieEntity src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = ActorEntityTypeAdapter.PLAIN.toJsonTree(src).getAsJsonObject();
		obj.add("entNameList", ActorEntityTypeAdapter.PLAIN.toJsonTree(src.getEntNameList()));
		return obj;
	}
}
