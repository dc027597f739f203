/*
 * Adds one category to the base file and writes the resulting category list onto every selected
 * file, returning that list as JSON. The base file's list is the only source, so a selected file
 * loses any category the base file lacks.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.stream.Collectors;

public class CategoryAddRPC extends RPCService {
	public CategoryAddRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
		List<String> filePathList = ParamUtils.getParamList(request, "filePathArr"); 
		// The base path joins the targets so it is saved too, and the contains check keeps it from
		// being updated twice.
		if(!filePathList.contains(baseFilePath))filePathList.add(baseFilePath);
		String categoryName = ParamUtils.getParam(request, "categoryName");
		if(Utils.isEmpty(categoryName) || Utils.isEmpty(filePathList))return null;
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
		if(entity == null) return null;
		List<String> cateList = entity.getCategoryList();
		cateList.add(categoryName);
		// For example, base [Drama, War] plus War gives [Drama, War, War], and distinct leaves
		// [Drama, War].
		cateList = cateList.stream().distinct().collect(Collectors.toList());
		// apply the base file's category list to every selected file
		for(String filePath:filePathList) {
			System.out.println("CategoryAddRPC:"+filePath);
			// A failure on one path, such as a lookup that finds no entity, is printed and that
			// file is skipped while the loop goes on.
			try {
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
