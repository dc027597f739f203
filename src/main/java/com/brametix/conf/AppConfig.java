/*
 * Reads the Freezing_Mode setting into a public flag once, when constructed.
 */
package com.brametix.conf;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;

public class AppConfig {

	public boolean freezingMode;

	AppConfig() {
		freezingMode = AMPropService.getInstance().getBoolean(PropType.Freezing_Mode);
	}
}
