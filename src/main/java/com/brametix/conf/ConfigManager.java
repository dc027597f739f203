package com.brametix.conf;

/** Typed view of the settings; the values come from AMPropService (one settings file). */
public class ConfigManager {

	private static ConfigManager instance;

	private ConfigManager() {
	}

	public static synchronized ConfigManager instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Each call builds a fresh AppConfig, so it reflects the settings at that moment.
	 */
	public AppConfig appConfig() {
		return new AppConfig();
	}

	public VideoConfig videoConfig() {
		return new VideoConfig();
	}
}
