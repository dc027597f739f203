/*
 * Fetches one page of movies for an entity from MediaDB and repackages it as ResultSetData, with
 * the page's rows as data and the total page count as last_page.
 */
package com.brametix.core.movie.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieEntity;
import com.github.pagehelper.PageInfo;

public class MovieDBService {
	private static final MovieDBService instance = new MovieDBService();

	public static MovieDBService getInstance() {
		return instance;
	}

	public ResultSetData<MovieEntity> getMovieEntityList(AMEntity entity, int pageNo, int pageSize) {
		PageInfo<MovieEntity> pageInfo = AMDB.getMediaDB().getMovieListByEntity(entity, pageNo, pageSize);
		ResultSetData<MovieEntity> result = new ResultSetData<>();
		result.setData(pageInfo.getList());
		result.setLast_page(pageInfo.getPages());
		return result;
	}
}
