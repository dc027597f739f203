package com.brametix.nls;

public class AMMessages {

	public static String Current_version = "현재 버전";
	public static String It_Latest_version = "최신 버전입니다.";
	public static String Newest_version = "최신 버전";
	public static String Required_update = "업데이트가 필요합니다.";
}
