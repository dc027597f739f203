/*
 * Checks a given list of MovieFile rows against the disk, dropping rows whose file is gone and
 * refreshing a changed size or date through MovieFolderSync.refreshFileInfo.
 */
package com.brametix.core.movie.service;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import com.brametix.core.movie.helper.MovieFolderSync;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.util.Utils;

public class MovieFileService {
	private static final MovieFileService instance = new MovieFileService();

	public static MovieFileService getInstance() {
		return instance;
	}

	/**
	 * 목록의 파일을 디스크와 맞춘다: 없어진 파일은 DB 와 목록에서 지우고, 크기/날짜가 바뀐 파일은 갱신한다.
	 * freezingMode 이면 아무것도 하지 않는다.
	 */
	public void syncDBFile(boolean freezingMode, List<MovieFileEntity> list) {
		if (freezingMode || list == null)
			return;
		Iterator<MovieFileEntity> it = list.iterator();
		while (it.hasNext()) {
			MovieFileEntity entity = it.next();
			String path = entity.getFilePath();
			// Rows with no path or a "Virtual:" path have no file to check and are kept unchanged.
			if (Utils.isEmpty(path) || path.startsWith("Virtual:"))
				continue;
			File file = new File(path);
			try {
				if (!file.isFile()) {
					AMDB.getMovieFileDB().deleteMovieFile(entity.getFileUUID());
					// The caller's list must allow removal, because deleted rows are taken out of
					// it through the iterator.
					it.remove();
				} else if (MovieFolderSync.refreshFileInfo(entity, file)) {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
