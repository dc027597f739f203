package com.brametix.core.web;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** URLs of the local web server. */
public class WebURL {

	private static int localPort;

	public static void setLocalPort(int port) {
		localPort = port;
	}

	public static String getLocalUrl(String path) {
		return "http://localhost:" + localPort + path;
	}

	/** The image gallery of a zip, folder or image file. ImageModuleController decodes filePath once more, so it is encoded twice. */
	public static String getImageGalleryUrl(String filePath) {
		// For example, "a b" becomes "a+b" and then "a%2Bb".
		return getLocalUrl("/image/gallery?filePath=" + encode(encode(filePath)));
	}

	public static String getImageGalleryViewUrl(String filePath) {
		return getImageGalleryUrl(filePath);
	}

	/** The cover gallery of the library's files with that part number. */
	public static String getMovieCoverGalleryUrl(String partNo) {
		return getLocalUrl("/mediaview/search?partNo=" + encode(partNo) + "&root=true");
	}

	private static String encode(String value) {
		// null is sent as an empty value; spaces become '+', e.g. "a b/c" becomes "a+b%2Fc".
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
