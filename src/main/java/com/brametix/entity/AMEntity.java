/*
 * Abstract base for entities: it carries paging fields and converts between "~"-delimited strings
 * and lists. toList and toListStr are inverses only when no item contains "~".
 */
package com.brametix.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class AMEntity {
	private int pageNo;
	private int pageSize;

	/** "~a~b~" -> [a, b] (수정 가능한 리스트) */
	public static List<String> toList(String value) {
		List<String> list = new ArrayList<>();
		if (value == null)
			return list;
		// Blank segments are dropped: "~a~~b~" gives [a, b], and "" gives [].
		Arrays.stream(value.split("~")).filter(s -> !s.isBlank()).forEach(list::add);
		return list;
	}

	/** [a, b] -> "~a~b~" */
	public static String toListStr(List<String> list) {
		if (list == null || list.isEmpty())
			return "";
		// An empty or null list gives "", not "~~".
		return "~" + String.join("~", list) + "~";
	}
}
