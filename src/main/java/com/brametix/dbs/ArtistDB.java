/*
 * Lists artist names from MusicFile by splitting each stored entName value, then removes
 * duplicates and sorts the names in natural String order into an unmodifiable list.
 */
package com.brametix.dbs;

import java.util.List;
import java.util.TreeSet;

import com.brametix.entity.MusicFileEntity;

/**
 * 가수 DAO (MusicFile 의 가수 목록)
 */
public class ArtistDB extends BaseDB {

	public List<String> getArtistList() {
		TreeSet<String> names = new TreeSet<>();
		for (String value : query(String.class, "SELECT DISTINCT entName FROM MusicFile WHERE entName <> ''")) {
			names.addAll(MusicFileEntity.toList(value));
		}
		return List.copyOf(names);
	}
}
