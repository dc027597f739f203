/*
 * Queries the Movie table of the MediaDB database by partNo, by paged entity filters, or for
 * autocomplete. Autocomplete reuses the shared autoComplete of MovieFileDB with this table and
 * connection.
 */
package com.brametix.dbs;

import java.util.ArrayList;
import java.util.List;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMEntity;
import com.brametix.entity.AutoCompEntity;
import com.brametix.entity.MovieEntity;
import com.github.pagehelper.PageInfo;

/**
 * 영화 정보 DB DAO (MediaDB.db 의 Movie 테이블)
 */
public class MediaDB extends BaseDB {
	/**
	 * The table name is also passed to the shared BaseDB and MovieFileDB helpers.
	 */
	static final String TABLE = "Movie";

	public List<AutoCompEntity> getAutoComplete(String field, String likeTerm) {
		return AMDB.getMovieFileDB().autoComplete(DBType.MediaDB, TABLE, field, likeTerm);
	}

	public MovieEntity getMovie(String partNo) {
		return queryOne(DBType.MediaDB, MovieEntity.class, "SELECT * FROM Movie WHERE partNo = ?", partNo);
	}

	public PageInfo<MovieEntity> getMovieListByEntity(AMEntity entity, int pageNo, int pageSize) {
		List<Object> params = new ArrayList<>();
		// entityWhere builds the WHERE clause from the entity and appends its bind values to
		// params in placeholder order. subFolder is false for this table.
		String where = entityWhere(DBType.MediaDB, TABLE, entity, false, params);
		// Newest release first; partNo breaks ties between equal dates.
		return page(DBType.MediaDB, MovieEntity.class, TABLE, where, " ORDER BY releasedDate DESC, partNo", pageNo,
				pageSize, params);
	}
}
