package com.brametix.core.service;

import lombok.Getter;
import lombok.Setter;

/** Port of the local web server that serves the help pages. */
@Getter
@Setter
public class HelpUrlService {

	private static HelpUrlService instance;

	/**
	 * Stays 0 until the host sets the running server's port.
	 */
	private int portNo;

	private HelpUrlService() {
	}

	public static synchronized HelpUrlService getInstance() {
		if (instance == null) {
			instance = new HelpUrlService();
		}
		return instance;
	}
}
