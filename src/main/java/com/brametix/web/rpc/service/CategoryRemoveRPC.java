/*
 * Removes one category name from the base file's list and writes that trimmed list onto every
 * selected file, returning it as JSON. Each selected file ends up with exactly the base file's
 * list, not just its own list minus one name.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.stream.Collectors;

public class CategoryRemoveRPC extends RPCService {
	public CategoryRemoveRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
		List<String> filePathList = ParamUtils.getParamList(request, "filePathArr"); 
		// The base path joins the targets so it is saved too, and the contains check avoids
		// updating it twice.
		if(!filePathList.contains(baseFilePath))filePathList.add(baseFilePath);
		// The name is read from the "name" parameter. If it is missing, the method reference below
		// throws NullPointerException before any file is changed.
		String categoryName = ParamUtils.getParam(request, "name");
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
		if(entity == null)return null;
		List<String> cateList = entity.getCategoryList();
		// Every occurrence is removed; the distinct pass drops any other repeats.
		cateList.removeIf(categoryName::equals);
		cateList = cateList.stream().distinct().collect(Collectors.toList());
		// apply the base file's category list to every selected file
		for(String filePath:filePathList) {
			try {
				// A file whose lookup or update fails is printed and skipped, and the remaining
				// paths are still processed.
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFile(filePath);
				changeEntity.setCategory(cateList);
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity); 
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return AMJsonHelper.toJson(cateList);
	}
}
