/*
 * A single shared instance that hands events to EventBrokerUtil, which only logs them when no
 * broker has been set.
 */
package com.brametix.core.e4;

public class MessageDispatcher {

	private static MessageDispatcher instance;

	private MessageDispatcher() {
	}

	public static synchronized MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	public void postEvent(String topic, Object data) {
		EventBrokerUtil.postEvent(topic, data);
	}
}
