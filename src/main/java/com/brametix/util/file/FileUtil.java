package com.brametix.util.file;

import java.util.Set;

public class FileUtil {

	private static final Set<String> IMAGE_EXT = Set.of("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final Set<String> ZIP_EXT = Set.of("zip", "cbz");

	/** The extension without the dot, "" when there is none. */
	public static String getFileExt(String fileName) {
		if (fileName == null) return "";
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		return dot > slash ? fileName.substring(dot + 1) : "";
	}

	public static String getHumanSize(long size) {
		if (size < 1024) return size + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int i = -1;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format("%.1f %s", value, units[i]);
	}

	public static boolean isImageFile(String fileName) {
		return IMAGE_EXT.contains(getFileExt(fileName).toLowerCase());
	}

	public static boolean isZipFile(String fileName) {
		return ZIP_EXT.contains(getFileExt(fileName).toLowerCase());
	}
}
