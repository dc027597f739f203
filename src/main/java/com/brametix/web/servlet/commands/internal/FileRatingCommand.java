/*
 * Saves the rating from the myRate parameter on the movie file record found by its URL-decoded
 * path.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;

public class FileRatingCommand extends WebCommand {

	public FileRatingCommand(CmdActionType type) {
		super(type);

	}
	

	@Override
	public void parseRequest(HttpServletRequest request) {
		String filePath = ParamUtils.getParam(request, "filePath");
		int myRate = ParamUtils.getIntParam(request, "myRate");	
		
		// Any failure, including a NullPointerException if getMovieFile returns null, is printed
		// and rethrown as IllegalStateException, so the caller sees it.
		try {

			filePath = URLDecoder.decode(filePath, "UTF-8");

			MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
			entity.setMyRate(myRate);
			AMDB.getMovieFileDB().updateMovieFileRate(entity);

		}catch(Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
}
