package com.brametix.core.e4;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Posts events to the host's e4 event broker; without one the event is only logged. */
public class EventBrokerUtil {

	private static final Logger logger = LoggerFactory.getLogger(EventBrokerUtil.class);

	private static IEventBroker eventBroker;

	public static void setEventBroker(IEventBroker broker) {
		eventBroker = broker;
	}

	public static void postEvent(String topic, Object data) {
		// Read once into a local, so a concurrent setEventBroker(null) cannot clear it between the
		// check and the post.
		IEventBroker broker = eventBroker;
		if (broker == null) {
			logger.info("이벤트 브로커 없음: {} {}", topic, data);
			return;
		}
		broker.post(topic, data);
	}
}
