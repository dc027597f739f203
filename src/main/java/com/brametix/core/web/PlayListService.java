/*
 * Keeps one play list in a lazily created instance, and callers read and change the returned list
 * directly.
 */
package com.brametix.core.web;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.brametix.entity.MovieFileEntity;

import lombok.Getter;

/** The player's play list, shared by the host's player and the web pages. */
public class PlayListService {

	private static PlayListService instance;

	/**
	 * A copy-on-write list lets one thread iterate while another adds or removes items, without a
	 * ConcurrentModificationException.
	 */
	private final List<MovieFileEntity> playList = new CopyOnWriteArrayList<>();

	private PlayListService() {
	}

	public static synchronized PlayListService getInstance() {
		if (instance == null) {
			instance = new PlayListService();
		}
		return instance;
	}

	public List<MovieFileEntity> getPlayList() {
		// Returns the live list, not a copy, so a change made by any caller is seen by all.
		return playList;
	}

	public PlayItem makePlayItem(MovieFileEntity entity) {
		return new PlayItem(entity);
	}

	@Getter
	public static class PlayItem {
		private final MovieFileEntity movieFile;

		public PlayItem(MovieFileEntity movieFile) {
			this.movieFile = movieFile;
		}

		@Override
		public String toString() {
			return "PlayItem [" + movieFile.getFilePath() + "]";
		}
	}
}
