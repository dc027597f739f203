package com.brametix.util;

import java.util.regex.Pattern;

public class PatternUtil {

	/** A screen size such as "1920x1080". */
	public static final Pattern SCREEN_PTN = Pattern.compile("\\d{3,5}\\s*[xX]\\s*\\d{3,5}");

	private static final Pattern NUM_PTN = Pattern.compile("-?\\d+");

	public static boolean isNum(String str) {
		return str != null && NUM_PTN.matcher(str).matches();
	}
}
