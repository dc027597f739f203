/*
 * Returns, as a JSON array, the timeline entries of the media whose id comes from the docId
 * parameter. Each entry carries its time string, its image as Base64, its id and its rating.
 * Entries without image data are left out. Any exception yields null, so call writes no body.
 */
package com.brametix.web.rpc.service;

import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Base64;
import java.util.List;

public class TimelineRPC extends RPCService {

	public TimelineRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	@Override
	protected String makeJson() {
		try {
			String docId = ParamUtils.getParam(request, "docId");
			List<TimelineEntity> timelineList = TimelineIndexer.getInstance().getTimelineListByMediaId(docId);
			JsonArray jArray = new JsonArray();
			for (TimelineEntity entity : timelineList) {
				byte[] imgData = entity.getImageData();
				if (imgData == null) continue;
				String image64 = Base64.getEncoder().encodeToString(imgData);
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("timeStr", entity.getTimeStr());
				jsonObject.addProperty("image64", image64);
				// The entity's docId is exposed as timelineId, which matches the parameter name
				// that PlayRPC reads when it looks up a timeline entry.
				jsonObject.addProperty("timelineId", entity.getDocId());
				jsonObject.addProperty("myRate", entity.getMyRate());
				jArray.add(jsonObject);
			}
			return gson.toJson(jArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
