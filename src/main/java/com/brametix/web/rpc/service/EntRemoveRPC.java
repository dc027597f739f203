/*
 * Removes one entertainer name from the base file's list, writes the result onto every selected
 * file, and returns it as JSON. Each selected file's entertainer list is replaced by the base
 * file's list, not just trimmed.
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

public class EntRemoveRPC extends RPCService {
	public EntRemoveRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
		List<String> filePathList = ParamUtils.getParamList(request, "filePathArr");
		// The base path joins the targets so it is saved as well, and the contains check prevents
		// a second update.
		if(!filePathList.contains(baseFilePath))filePathList.add(baseFilePath);
		// If entName is missing, the method reference below throws NullPointerException before any
		// file is updated.
		String entName = ParamUtils.getParam(request, "entName");
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
		if(entity == null)return null;
		List<String> entList = entity.getEntNameList();
		// Every match is removed; the distinct pass clears any other duplicates.
		entList.removeIf(entName::equals);
		entList = entList.stream().distinct().collect(Collectors.toList());
		// apply the base file's entertainer list to every selected file
		for(String filePath:filePathList) {
			try {
				// A file whose lookup or update fails is printed and skipped, and the other paths
				// still get the list.
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFile(filePath);
				changeEntity.setEntName(entList);
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity); 
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return AMJsonHelper.toJson(entList);
	}
}
