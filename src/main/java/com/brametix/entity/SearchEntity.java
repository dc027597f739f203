package com.brametix.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class SearchEntity extends AMEntity {
	/** 검색 조건: key -> String 또는 List<String> */
	private final Map<String, Object> searchMap = new LinkedHashMap<>();

	public void addSearch(String key, String value) {
		searchMap.put(key, value);
	}

	public void addSearch(String key, List<String> value) {
		searchMap.put(key, value);
	}
}
