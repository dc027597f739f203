package com.brametix.core.service;

import com.brametix.entity.AMEntity;

/** Opens parts (views) of the desktop application; handed in by the host. */
public interface IAMPartService {

	void showPart(String partId, boolean activate);

	/**
	 * Overload that picks the part from an entity instead of an id.
	 */
	void showPart(AMEntity entity, boolean activate);
}
