/*
 * Gives static access to one instance of each DAO, all created when the class loads. It also posts
 * model change events under a topic built from the event type.
 */
package com.brametix.dbs;

import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.model.listener.AMModelEvent;

/**
 * DAO 모음 (정적 접근)
 */
public class AMDB {
	/**
	 * The base topic; postChangeEvent appends a slash and the event type.
	 */
	public static final String TOPIC_MODEL_CHANGED = "TOPIC_BRAMETIX/MODEL_CHANGED";

	private static final ActorDB actorDB = new ActorDB();
	private static final MovieFileDB movieFileDB = new MovieFileDB();
	private static final MediaDB mediaDB = new MediaDB();
	private static final MediaFileDB mediaFileDB = new MediaFileDB();
	private static final MyGroupDB myGroupDB = new MyGroupDB();
	private static final CategoryDB categoryDB = new CategoryDB();
	private static final FolderDB folderDB = new FolderDB();
	private static final ImageFileDB imageFileDB = new ImageFileDB();
	private static final AMUserDB amUserDB = new AMUserDB();
	private static final ArtistDB artistDB = new ArtistDB();

	public static ActorDB getActorDB() {
		return actorDB;
	}

	public static MovieFileDB getMovieFileDB() {
		return movieFileDB;
	}

	public static MediaDB getMediaDB() {
		return mediaDB;
	}

	public static MediaFileDB getMediaFileDB() {
		return mediaFileDB;
	}

	public static MyGroupDB getMyGroupDB() {
		return myGroupDB;
	}

	public static CategoryDB getCategoryDB() {
		return categoryDB;
	}

	public static FolderDB getFolderDB() {
		return folderDB;
	}

	public static ImageFileDB getImageFileDB() {
		return imageFileDB;
	}

	public static AMUserDB getAMUserDB() {
		return amUserDB;
	}

	public static ArtistDB getArtistDB() {
		return artistDB;
	}

	/** 모델 변경 알림 (TOPIC_BRAMETIX/MODEL_CHANGED/<type>, 데이터 = 변경된 엔티티) */
	public static void postChangeEvent(AMModelEvent event) {
		// An event whose type prints as Movie goes to TOPIC_BRAMETIX/MODEL_CHANGED/Movie with the
		// changed entity as its data. When EventBrokerUtil has no broker, the event is only
		// logged.
		EventBrokerUtil.postEvent(TOPIC_MODEL_CHANGED + "/" + event.getType(), event.getEntity());
	}
}
