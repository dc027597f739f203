package com.brametix.util;

import java.time.Year;

public class DateUtils {

	public static String getCurrentYear() {
		return String.valueOf(Year.now().getValue());
	}
}
