/*
 * Adds one entertainer name to a base file, writes the base file's merged entertainer list onto
 * every selected file, and adds the name to the actor DB if no actor has it yet. It reads
 * baseFilePath, filePathArr and entName from the request. It answers with the merged list as JSON,
 * or with null when the name is empty or the base file is unknown.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.stream.Collectors;

public class EntAddRPC extends RPCService {
	public EntAddRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
		List<String> filePathList = ParamUtils.getParamList(request, "filePathArr");
		// The base file is added unless it is already selected, so it is always rewritten, and it
		// is never rewritten twice.
		if(!filePathList.contains(baseFilePath))filePathList.add(baseFilePath);
		String entName = ParamUtils.getParam(request, "entName");
		// This returns before any DB access, so an empty name changes nothing.
		if(Utils.isEmpty(entName))return null;
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
		if(entity == null)return null;
		List<String> entList = entity.getEntNameList();
		entList.add(entName);
		// distinct keeps first occurrences in their order: [A, B] plus A gives [A, B, A] and then
		// [A, B].
		entList = entList.stream().distinct().collect(Collectors.toList());
		// apply the base file's entertainer list to every selected file
		for(String filePath:filePathList) {
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFile(filePath);
				changeEntity.setEntName(entList);
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity); 
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		// an entertainer unknown to the DB is created, typed by the base file's media type
		ActorEntity actorEntity = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
		if(actorEntity == null) {
			ActorEntity addActorEntity = new ActorEntity();
			addActorEntity.setEntType(entity.getMediaType());
			addActorEntity.setEntId(entName);
			addActorEntity.setEntName(entName);
			addActorEntity.setFlag("내가 입력한 배우");
			AMDB.getActorDB().insertActor(addActorEntity, IDBConnection.DBType.AMDB);
		}
		return AMJsonHelper.toJson(entList);
	}
}
