/*
 * Adds a movie as a virtual file entry. When a partNo has no file record yet, the movie's metadata
 * is copied onto a new file entity whose path is "Virtual:" plus the partNo, and that entity is
 * inserted. The body is null on every path, including the early exits for an empty partNo, an
 * existing file or an unknown movie.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class CartAddRPC extends RPCService {
	public CartAddRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String partNo = ParamUtils.getParam(request, "partNo"); 
		System.out.println(partNo);
		if(Utils.isEmpty(partNo))return null;
		MovieFileEntity file = AMDB.getMovieFileDB().getMovieFileFromPartNo(partNo); 
		// An existing file for this partNo ends the call, so a second entry is not created for it.
		if(file!=null)return null;
		file = new MovieFileEntity();
		MovieEntity movie =AMDB.getMediaDB().getMovie(partNo);
		if(movie == null)return null;
		
		// register a virtual file entry for a movie that has no real file
		BeansHelper.setMovieInfo(file,movie,false);
		file.setFilePath("Virtual:"+movie.getPartNo());
		AMDB.getMediaFileDB().insertMediaFile(file);
		
		return null;
	}
}
