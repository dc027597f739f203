/*
 * Stand-in for the desktop application's e4 event broker (IEventBroker). The host hands it to
 * EventBrokerUtil. It logs every event, and on TOPIC_BRAMETIX/PLAYER_RUN it acts as the desktop
 * player: the file is added to the play list (what /play/list shows) and printed.
 */
package com.brametix.stubs;

import com.brametix.core.web.PlayListService;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.entity.TimelineEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StubEventBroker implements IEventBroker {
	private static final Logger logger = LoggerFactory.getLogger(StubEventBroker.class);
	public static final String PLAYER_RUN = "TOPIC_BRAMETIX/PLAYER_RUN";

	Map<EventHandler, String> handlers = new ConcurrentHashMap<>();

	@Override
	public boolean send(String topic, Object data) {
		logger.info("event " + topic + " : " + data);
		if (PLAYER_RUN.equals(topic)) {
			play(data);
		}
		Map<String, Object> props = new HashMap<>();
		props.put(DATA, data);
		for (Map.Entry<EventHandler, String> entry : handlers.entrySet()) {
			if (entry.getValue().equals(topic)) {
				entry.getKey().handleEvent(new Event(topic, props));
			}
		}
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		handlers.put(eventHandler, topic);
		return true;
	}

	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return handlers.remove(eventHandler) != null;
	}

	/**
	 * The payload is a file path or a TimelineEntity (played from its media file).
	 */
	private void play(Object data) {
		MovieFileEntity entity = null;
		if (data instanceof String filePath) {
			entity = AMDB.getMovieFileDB().getMovieFile(filePath);
		} else if (data instanceof TimelineEntity timeline) {
			entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(timeline.getMediaId());
		}
		if (entity == null) {
			System.out.println("재생할 파일이 없습니다 : " + data);
			return;
		}
		PlayListService.getInstance().getPlayList().add(entity);
		System.out.println("재생 : " + entity.getFilePath());
	}
}
