/*
 * Deletes an entertainer by name. The name is URL-decoded, then the actor record is removed, then
 * the name is removed from movie files. Failures, including a null name reaching decode, are only
 * printed, and the body is always null.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLDecoder;

public class EntDeleteRPC extends RPCService {

	public EntDeleteRPC(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	@Override
	protected String makeJson() {
		String entName = ParamUtils.getParam(request, "entName");
		try {
			entName = URLDecoder.decode(entName, "UTF-8"); 
			if(Utils.isEmpty(entName))return null;
			// If the actor delete throws, the movie-file cleanup below is not run.
			AMDB.getActorDB().deleteActor(entName);
			AMDB.getActorDB().deleteActorFromMovieFile(entName); 
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
}
