/*
 * Returns every category for a media type, using Movie when the parameter is empty, serialized
 * whole by a plain Gson. An unrecognized media type name makes valueOf throw, and the exception is
 * printed and answered with a null body.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.CategoryEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class CategoryListRPC extends RPCService {
	public CategoryListRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		try {
			String mediaType = ParamUtils.getParam(request, "mediaType");
			if(Utils.isEmpty(mediaType))mediaType = MediaType.Movie.name();
			List<CategoryEntity> cateList = AMDB.getCategoryDB().getCategoryList(MediaType.valueOf(mediaType) , false , IDBConnection.DBType.AMDB);
			GsonBuilder builder = new GsonBuilder();
			Gson gson=builder.create();
			return gson.toJson(cateList);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
