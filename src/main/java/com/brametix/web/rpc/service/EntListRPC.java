/*
 * Returns the entertainer list for a media type as JSON, using Movie when the parameter is empty.
 * For Music the method calls getArtistList and returns null. Other types load actor entities from
 * AMDB and serialize them with a Gson that has ActorEntityTypeAdapter registered for the
 * MovieFileEntity type.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.adapter.ActorEntityTypeAdapter;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class EntListRPC extends RPCService {
	public EntListRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		try {
			String mediaType = ParamUtils.getParam(request, "mediaType");
			if(Utils.isEmpty(mediaType))mediaType = MediaType.Movie.name();
			if(MediaType.Music.name().equals(mediaType)) {
				AMDB.getArtistDB().getArtistList();
			}else {
				// An unknown type name makes valueOf throw, and the exception is printed and
				// answered with a null body.
				List<ActorEntity> actList = AMDB.getActorDB().getActorList(MediaType.valueOf(mediaType) , IDBConnection.DBType.AMDB);
				GsonBuilder builder = new GsonBuilder();
				builder.registerTypeAdapter(MovieFileEntity.class, new ActorEntityTypeAdapter());
				Gson gson=builder.create();
				return gson.toJson(actList);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
