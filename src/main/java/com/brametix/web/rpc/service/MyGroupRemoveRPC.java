/*
 * Removes one group id from a base movie file's group list and writes that new list to every file
 * named in the request, the base file included. The base file's groups are read once, the id is
 * dropped, duplicates are collapsed, and the same list is then saved to each file in turn. A
 * failure on one file is printed and skipped. The new list is returned as JSON, or null when the
 * base file is not found.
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

public class MyGroupRemoveRPC extends RPCService {

	public MyGroupRemoveRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	@Override
	protected String makeJson() {
		String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
		List<String> filePathList = ParamUtils.getParamList(request, "filePathArr");
		// Adding the base path here means the base file is saved with the new list too, even if
		// the client left it out.
		if (!filePathList.contains(baseFilePath)) {
			filePathList.add(baseFilePath);
		}
		String groupId = ParamUtils.getParam(request, "id");
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
		if (entity == null) return null;
		List<String> list = entity.getMyGroupList();
		// Only the first matching entry is removed before deduplication, so an id stored twice
		// stays in the list once.
		list.remove(groupId);
		list = list.stream().distinct().collect(Collectors.toList());
		for (String filePath : filePathList) {
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFile(filePath);
				// Each file gets the base file's list in full, replacing its own groups rather
				// than having the id removed from them.
				changeEntity.setMyGroup(list);
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return AMJsonHelper.toJson(list);
	}


}
