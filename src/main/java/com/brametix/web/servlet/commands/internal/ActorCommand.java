/*
 * Loads the actor list for a media type and a database type taken from the request, and sets it on
 * the request together with the current year.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.config.AMPropService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.DateUtils;
import com.brametix.util.Utils;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

public class ActorCommand extends WebCommand {

	public ActorCommand(CmdActionType type) {
		super(type);
		
	}
	
	@Override
	public void parseRequest(HttpServletRequest request) {
		
		String mediaTypeStr = request.getParameter("mediaType");
		String dbType = request.getParameter("dbType");
		
		// Without a dbType parameter the AMDB database type is used.
		if(Utils.isEmpty(dbType)) {
			dbType = IDBConnection.DBType.AMDB.name();
		}
		
		MediaType mediaType = null;
		
		if(!Utils.isEmpty(mediaTypeStr)) {
			// The value is trimmed first; valueOf throws IllegalArgumentException for a name that
			// matches no MediaType constant.
			mediaType = MediaType.valueOf(mediaTypeStr.trim());	
		} else {
			mediaType = AMPropService.getInstance().getMediaType();
		}
		
		
		List<ActorEntity> list = AMDB.getActorDB().getActorList(mediaType, IDBConnection.DBType.valueOf(dbType));
		
		int cYear = Integer.parseInt(DateUtils.getCurrentYear());
		request.setAttribute("currentYear", cYear);
		
		// The raw parameter is stored, so it stays null or empty when the default media type from
		// AMPropService was used.
		request.setAttribute("mediaType", mediaTypeStr);
		request.setAttribute("dbType", dbType);
		
		request.setAttribute("list", list);
	}

}
