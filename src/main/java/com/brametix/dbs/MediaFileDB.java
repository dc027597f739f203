/*
 * Inserts media file rows after filling in missing defaults, and searches several text columns of
 * MovieFile for a term.
 */
package com.brametix.dbs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.brametix.entity.AutoCompEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.util.Utils;

/**
 * 미디어 파일 공통 DAO (추가 / 통합 검색)
 */
public class MediaFileDB extends BaseDB {
	/**
	 * The columns getTotalAutoComplete queries, one at a time in this order.
	 */
	private static final List<String> SEARCH_COLUMNS = List.of("partNo", "title", "entName", "maker", "fileName");

	public List<AutoCompEntity> getTotalAutoComplete(String mediaType, String term) {
		List<AutoCompEntity> list = new ArrayList<>();
		for (String col : SEARCH_COLUMNS) {
			// Always queries MovieFile through MovieFileDB, then filters by mediaType in memory;
			// the term "ab" becomes "%ab%". The same value found in two columns appears twice.
			for (AutoCompEntity e : AMDB.getMovieFileDB().getAutoComplete(col, "%" + term + "%")) {
				if (Utils.isEmpty(mediaType) || mediaType.equals(e.getMediaType()))
					list.add(e);
			}
		}
		return list;
	}

	public void insertMediaFile(MediaFileEntity entity) {
		// A missing fileUUID gets a random one before the insert.
		if (Utils.isEmpty(entity.getFileUUID()))
			entity.setFileUUID(UUID.randomUUID().toString());
		String path = entity.getFilePath();
		if (Utils.isEmpty(entity.getFileName()) && Utils.isNotEmpty(path))
			entity.setFileName(path.startsWith("Virtual:") ? path.substring(8) : new File(path).getName());
		// A null dirPath is stored as an empty string.
		if (entity.getDirPath() == null)
			entity.setDirPath("");
		// Picks the table from the runtime type: MovieFileEntity goes to MovieFile, and any other
		// subclass goes to MusicFile.
		insert(IDBConnection.DBType.AMDB, entity instanceof MovieFileEntity ? MovieFileDB.TABLE : "MusicFile", entity,
				false);
	}

	public List<MovieFileEntity> searchMovieFile(String term) {
		// A null term becomes "%%", which every non-null value matches.
		String like = "%" + (term == null ? "" : term) + "%";
		return query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE partNo LIKE ? OR title LIKE ? OR entName LIKE ?"
				+ " OR maker LIKE ? OR fileName LIKE ? ORDER BY fileName", like, like, like, like, like);
	}
}
