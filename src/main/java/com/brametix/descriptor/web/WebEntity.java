package com.brametix.descriptor.web;

import lombok.Getter;
import lombok.Setter;

/** The maker's published version info. */
@Getter
@Setter
public class WebEntity {

	/**
	 * Field names must match the JSON keys Gson reads.
	 */
	private String versionApp;
	private String versionDbs;
	private String urlVersionHistory;
}
