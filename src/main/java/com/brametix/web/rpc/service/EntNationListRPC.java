/*
 * Returns the nation groups for a media type as JSON, sorted first by group and then by nation
 * name. Movie is used when the parameter is empty.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.NationGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EntNationListRPC extends RPCService {
	
	/**
	 * Orders entities by nation group text and breaks ties by nation name, both with
	 * String.compareTo, so case matters. For example, (Asia, Korea) and (Asia, Japan) tie on
	 * group, and Japan comes first. A null group or name throws, and the catch in makeJson turns
	 * that into a null body.
	 */
	class NationGroupSorter implements Comparator<NationGroupEntity> { 
		@Override
        public int compare(NationGroupEntity n1, NationGroupEntity n2) { 
			int a = n1.getNationGroup().compareTo(n2.getNationGroup());
			if(a == 0) {
				a = n1.getNationName().compareTo(n2.getNationName());
			}
            return a; 
        }
	}
	
	public EntNationListRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		try {
			String mediaType = ParamUtils.getParam(request, "mediaType"); 
			if(Utils.isEmpty(mediaType))mediaType = MediaType.Movie.name();
			List<NationGroupEntity> list = AMDB.getActorDB().getNationGroupList(mediaType);
			Collections.sort(list, new NationGroupSorter()); 
			return gson.toJson(list);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
