package com.brametix.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	public static String capitalize(String str) {
		if (str == null || str.isEmpty()) return str;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/** Splits on the literal separator and drops empty parts. */
	public static List<String> split(String str, String sep) {
		List<String> list = new ArrayList<>();
		if (str == null) return list;
		for (String s : str.split(java.util.regex.Pattern.quote(sep))) {
			if (!s.isEmpty()) list.add(s);
		}
		return list;
	}
}
