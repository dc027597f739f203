/*
 * Returns chart data for category counts of one media type. The Category report is fetched with
 * the argument 40, and each row becomes a {label, data} object in a JSON array.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.ReportEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class CategoryChartRPC extends RPCService {

	public CategoryChartRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String mediaTypeStr = ParamUtils.getParam(request, "mediaType");
		MediaType mediaType = MediaType.Movie;
		// An absent or unknown mediaType makes valueOf throw, the exception is ignored, and Movie
		// stays the default.
		try {
			mediaType = MediaType.valueOf(mediaTypeStr);
		} catch (Exception e) {}
		
		JsonArray jArr = new JsonArray();
		List<ReportEntity> list = AMDB.getMovieFileDB().getReport(ReportDataType.Category, mediaType , 40);
		
		for(ReportEntity entity:list) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("label", entity.getReportName());
			jObj.addProperty("data", entity.getReportCnt()); 
			jArr.add(jObj);
		}
		
		return jArr.toString();
	}
}
