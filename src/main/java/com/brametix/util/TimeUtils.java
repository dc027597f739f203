package com.brametix.util;

public class TimeUtils {

	/** Seconds as "HH:mm:ss". */
	public static String secondToFormatTime(int second) {
		return String.format("%02d:%02d:%02d", second / 3600, (second % 3600) / 60, second % 60);
	}
}
