package com.brametix.model.json.adapter;

import java.lang.reflect.Type;
import java.util.Base64;

import com.brametix.entity.ActorEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * 배우 JSON: 필드 그대로, 이미지는 entImageUrl(data URI)로 내보낸다. 배우가 아닌 객체는 기본 변환.
 */
public class ActorEntityTypeAdapter implements JsonSerializer<Object> {
	/** byte[] 를 Base64 문자열로 쓰는 기본 Gson */
	static final Gson PLAIN = new GsonBuilder()
			.registerTypeAdapter(byte[].class,
					(JsonSerializer<byte[]>) (src, t, c) -> new JsonPrimitive(Base64.getEncoder().encodeToString(src)))
			.create();

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		JsonElement tree = PLAIN.toJsonTree(src);
		if (src instanceof ActorEntity actor) {
			JsonObject obj = tree.getAsJsonObject();
			obj.remove("entImage");
			if (actor.getEntImage() != null) {
				obj.addProperty("entImageUrl",
						"data:image/jpg;base64," + Base64.getEncoder().encodeToString(actor.getEntImage()));
			}
		}
		return tree;
	}
}
