package com.brametix.core.web;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.brametix.entity.AMEntity;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

/** Keeps the entity behind a page (folder, actor, search ...) under an id, so paging links can carry just the id. */
public class WebBridge {

	private static final AtomicLong SEQ = new AtomicLong();

	private static final ExpiringMap<Long, AMEntity> PARAM_MAP = ExpiringMap.builder()
			.expiration(2, TimeUnit.HOURS).expirationPolicy(ExpirationPolicy.ACCESSED).build();

	public static AMEntity getParamEntity(long id) {
		return PARAM_MAP.get(id);
	}

	public static long setParamEntity(AMEntity entity) {
		// Ids start at 1 and begin again from 1 after the program restarts.
		long id = SEQ.incrementAndGet();
		PARAM_MAP.put(id, entity);
		return id;
	}
}
