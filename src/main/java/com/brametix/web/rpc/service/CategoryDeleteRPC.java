/*
 * Deletes a category identified by type and name from the AMDB database. The name is URL-decoded
 * after it is read, so Sci%2DFi becomes Sci-Fi and a literal plus sign becomes a space before the
 * delete.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.CategoryEntity;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLDecoder;

public class CategoryDeleteRPC extends RPCService {

	public CategoryDeleteRPC(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	@Override
	protected String makeJson() {
		String categoryType = ParamUtils.getParam(request, "categoryType");
		String categoryName = ParamUtils.getParam(request, "categoryName");
		
		try {
			categoryName = URLDecoder.decode(categoryName, "UTF-8");
			System.out.println("categoryType:"+categoryType); 
			System.out.println("categoryName:"+categoryName);
			// Emptiness is tested on the decoded text, so an empty name returns before any
			// database call and the status is left unchanged.
			if(Utils.isEmpty(categoryName))return null;
			CategoryEntity cateEntity = new CategoryEntity();
			cateEntity.setCategoryType(categoryType);
			cateEntity.setCategoryName(categoryName); 
			// Any failure, including a decode error, is logged and answered with status 500; the
			// response body is always null.
			AMDB.getCategoryDB().deleteCategory(cateEntity , IDBConnection.DBType.AMDB);
		}catch(Exception e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
		return null;
	}
	
}
