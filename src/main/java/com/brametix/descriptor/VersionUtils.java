/*
 * Keeps the program and schema versions as constant strings and parses them into OSGi Version
 * objects for display and comparison.
 */
package com.brametix.descriptor;

import org.osgi.framework.Version;

public class VersionUtils {

	/** Version of this program. */
	private static final String APP_VERSION = "1.0.0";
	/** Version of the library schema (src/main/resources/sql/AMDB.sql). */
	private static final String DB_VERSION = "1.0.0";

	public static Version getAppVersion() {
		return Version.parseVersion(APP_VERSION);
	}

	public static Version getDBVersion() {
		return Version.parseVersion(DB_VERSION);
	}

	public static String getPlainVersion(Version version) {
		// Drops any qualifier: 1.2.3.beta gives "1.2.3".
		return version.getMajor() + "." + version.getMinor() + "." + version.getMicro();
	}

	public static boolean isLatestVersion(Version current, Version latest) {
		// True when current equals or is newer than latest; 1.0.0 against 1.0.1 gives false.
		// Major, minor and micro are compared first, then the qualifier.
		return current.compareTo(latest) >= 0;
	}
}
