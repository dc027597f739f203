/*
 * Lazily created singleton that caches a WebConfEntity built from four boolean hide properties.
 * The entity is built on the first request and rebuilt whenever forceRefresh is true. Both the
 * instance getter and the entity getter are synchronized, so concurrent callers never build two
 * instances or two entities at once.
 */
package com.brametix.web.service;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.web.entity.WebConfEntity;

public class WebConfManager {
	
	static WebConfManager INSTANCE;
	WebConfEntity entity = null;
	
	private WebConfManager() {}
	
	public synchronized static WebConfManager getInstane() {
		if (INSTANCE == null) {
			INSTANCE = new WebConfManager();
		}
		return INSTANCE;
	}
	
	public WebConfEntity getWebConfEntity() {
		return getWebConfEntity(false);
	}
	
	public synchronized WebConfEntity getWebConfEntity(boolean forceRefresh) {
		if (entity == null || forceRefresh) {
			// A refresh replaces the cached object instead of updating it, so callers still
			// holding the old entity keep its old values.
			this.entity = new WebConfEntity();
			this.entity.setHideAdult(AMPropService.getInstance().getBoolean(PropType.Hide_Adult));
			this.entity.setHideImage(AMPropService.getInstance().getBoolean(PropType.Hide_Image));
			this.entity.setHideFav(AMPropService.getInstance().getBoolean(PropType.Hide_Fav));
			this.entity.setHideRecent(AMPropService.getInstance().getBoolean(PropType.Hide_Recent));
		}

		return entity;
	}
	

}
