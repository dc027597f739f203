/*
 * Edits one field of a nation group found by media type and nation name, doing the work in the
 * overridden call() while makeJson only returns null. Both keys must be non-empty, and a group
 * that is not found ends the call without any change.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.NationGroupEntity;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class EntNationUpdateRPC extends RPCService {

	public EntNationUpdateRPC(HttpServletRequest request,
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
		String nationName = ParamUtils.getParam(request, "nationName"); 
		String colName = ParamUtils.getParam(request, "col");
		String value = ParamUtils.getParam(request, "value"); 
		if(Utils.isEmpty(nationName) || Utils.isEmpty(mediaType))return;
		try { 
			NationGroupEntity entity = AMDB.getActorDB().getNationGroup(mediaType, nationName);
			if(entity == null)return;
			// Column names are matched ignoring case. For sortNo, "3" sets 3, while a non-number
			// throws NumberFormatException, which is printed, and nothing is saved. Any other
			// column returns before updateNationGroup.
			if("sortNo".equalsIgnoreCase(colName)) {
				entity.setSortNo(Integer.valueOf(value));
			}else if("nationGroup".equalsIgnoreCase(colName)) {
				entity.setNationGroup(value);
			}else if("description".equalsIgnoreCase(colName)) {
				entity.setDescription(value);
			}else {
				return;
			}
			AMDB.getActorDB().updateNationGroup(entity);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
