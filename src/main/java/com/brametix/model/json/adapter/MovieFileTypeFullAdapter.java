package com.brametix.model.json.adapter;

import java.lang.reflect.Type;

import com.brametix.entity.MovieFileEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * 동영상 파일 JSON: 모든 필드(cover/thumb 는 Base64) + 목록 필드는 배열로.
 */
public class MovieFileTypeFullAdapter implements JsonSerializer<MovieFileEntity> {

	@Override
	public JsonElement serialize(MovieFileEntity src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = ActorEntityTypeAdapter.PLAIN.toJsonTree(src).getAsJsonObject();
		obj.add("entNameList", ActorEntityTypeAdapter.PLAIN.toJsonTree(src.getEntNameList()));
		obj.add("categoryList", ActorEntityTypeAdapter.PLAIN.toJsonTree(src.getCategoryList()));
		obj.add("myGroupList", ActorEntityTypeAdapter.PLAIN.toJsonTree(src.getMyGroupList()));
		obj.addProperty("entNameDisplay", src.getEntNameDisplay());
		obj.addProperty("categoryDisplay", src.getCategoryDisplay());
		return obj;
	}
}
