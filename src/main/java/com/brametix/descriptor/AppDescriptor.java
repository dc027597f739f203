/*
 * Lazily created singleton that returns the site setting PropType.BRAMETIX_Site from
 * AMPropService. The synchronized getInstance creates only one instance, even under concurrent
 * first calls.
 */
package com.brametix.descriptor;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;

public class AppDescriptor {

	private static AppDescriptor instance;

	private AppDescriptor() {
	}

	public static synchronized AppDescriptor getInstance() {
		if (instance == null) {
			instance = new AppDescriptor();
		}
		return instance;
	}

	public String getBRAMETIXSite() {
		return AMPropService.getInstance().getString(PropType.BRAMETIX_Site);
	}
}
