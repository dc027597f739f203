/*
 * Lists the categories attached to one file path as a JSON array. Each object holds only the
 * category name and its Korean name, and no matches give "[]".
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.CategoryEntity;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class CategoryInfoRPC extends RPCService {
	
	public CategoryInfoRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		ParamUtils.getParam(request, "mediaType");
		String filePath = ParamUtils.getParam(request, "filePath");
		System.out.println("filePath : "+filePath);
		JsonArray jArray = new JsonArray(); 
		List<CategoryEntity> list = AMDB.getCategoryDB().getCategoryFromFilePath(filePath);
		
		for(CategoryEntity entity:list) {
			JsonObject jObj = new JsonObject(); 
			jObj.addProperty("categoryName", entity.getCategoryName()); 
			jObj.addProperty("categoryNameKor", entity.getCategoryNameKor()); 
			jArray.add(jObj);
		}
		
		
		return gson.toJson(jArray);
	}
}
