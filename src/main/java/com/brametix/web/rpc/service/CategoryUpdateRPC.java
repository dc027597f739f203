/*
 * Edits one field of a category chosen by id and media type, doing the work in the overridden
 * call() while makeJson only returns null. When col is categoryName, the category is renamed
 * through reNameCategory. The fields myRate, categoryGroup, categoryNameKor and desc are set on
 * the loaded entity and saved with updateCategory.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.CategoryEntity;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class CategoryUpdateRPC extends RPCService {

	public CategoryUpdateRPC(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	@Override
	protected String makeJson() {
		return null;
	}
	
	@Override
	public void call() {
		String mediaType = ParamUtils.getParam(request, "mediaType");
		String categoryId = ParamUtils.getParam(request, "categoryId");
		String colName = ParamUtils.getParam(request, "col");
		String value = ParamUtils.getParam(request, "value");

		if(Utils.isEmpty(categoryId))return;
		// Column names are matched ignoring case, so "MYRATE" works. Any other column returns
		// before saving.
		if(!"categoryName".equalsIgnoreCase(colName)) {
			try { 
				CategoryEntity entity = AMDB.getCategoryDB().getCategory(categoryId, mediaType , IDBConnection.DBType.AMDB);
				if(entity == null)return;
				if("myRate".equalsIgnoreCase(colName)) {
					// A value of "4" sets the rate to 4, while "four" throws
					// NumberFormatException, which is printed, and nothing is saved.
					entity.setMyRate(Integer.valueOf(value));
				}else if("categoryGroup".equalsIgnoreCase(colName)) {
					entity.setCategoryGroup(value);
				}else if("categoryNameKor".equalsIgnoreCase(colName)) {
					entity.setCategoryNameKor(value);
				}else if("desc".equalsIgnoreCase(colName)) {
					entity.setDesc(value);
				}else {
					return;
				}
				AMDB.getCategoryDB().updateCategory(entity,IDBConnection.DBType.AMDB);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}else {
			// An empty new name skips the rename without notice. The rename is outside the try, so
			// its exceptions leave call().
			if(Utils.isNotEmpty(value)) {
				AMDB.getCategoryDB().reNameCategory(mediaType, categoryId, value,false);
			}
			
		}
		
	}
}
