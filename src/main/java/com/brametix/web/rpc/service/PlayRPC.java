/*
 * Asks the local player to start by posting a PLAYER_RUN event through the message dispatcher. The
 * target is a file path, taken directly or looked up by part number, or else a timeline entry
 * found by id. call is overridden, so no JSON body is produced and makeJson is never used. Events
 * are posted only for local clients. Every exception is printed and swallowed.
 */
package com.brametix.web.rpc.service;

import com.brametix.core.e4.MessageDispatcher;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.util.Utils;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;
import java.net.URLDecoder;

public class PlayRPC extends RPCService {

	public PlayRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	@Override
	protected String makeJson() {
		return null;
	}

	@Override
	public void call() {
		try {
			String filePath = ParamUtils.getParam(request, "filePath");
			filePath = URLDecoder.decode(filePath, "UTF-8");
			// The part number is read only when no file path was given, and a part number that
			// matches nothing leaves the path empty.
			if (Utils.isEmpty(filePath)) {
				String partNo = ParamUtils.getParam(request, "partNo");
				if (Utils.isNotEmpty(partNo)) {
					MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileFromPartNo(partNo);
					if (entity != null) {
						filePath = entity.getFilePath();	
					}
				}
			}
			MessageDispatcher disp = MessageDispatcher.getInstance();
			if (Utils.isNotEmpty(filePath)) {
				boolean isLocal = AMWebUtil.isLocalClient(request);
				if (isLocal) {
					disp.postEvent("TOPIC_BRAMETIX/PLAYER_RUN", filePath);					
				} else {
					// For a non-local client the response is closed with an empty body and nothing
					// is played.
					PrintWriter out = response.getWriter();
					out.flush();
					out.close();
				}
			} else {
				// The timeline branch runs only when neither filePath nor partNo produced a path.
				String timelineId = ParamUtils.getParam(request, "timelineId");
				if (Utils.isNotEmpty(timelineId)) {
					boolean isLocal = AMWebUtil.isLocalClient(request);
					if (isLocal) {
						TimelineEntity timeline = TimelineIndexer.getInstance().getTimelineEntity(timelineId);
						if (timeline != null) {
							// The event payload here is the TimelineEntity itself, not a path
							// string, so listeners of this topic must handle both types.
							disp.postEvent("TOPIC_BRAMETIX/PLAYER_RUN", timeline);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
