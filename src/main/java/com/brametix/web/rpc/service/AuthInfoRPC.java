/*
 * Builds the JSON describing the current license from the AuthService entity. The level name is
 * always included. Anonymous users get an empty auth code, a trial code fetched from AuthService,
 * and a Korean hint about getting a trial code. Others get the encrypted auth code and a
 * remaining-days figure.
 */
package com.brametix.web.rpc.service;

import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthLevel;
import com.brametix.model.auth.AuthService;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class AuthInfoRPC extends RPCService {
	
	public AuthInfoRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		JsonObject jsonObject = new JsonObject();
		AuthEntity authEntity = AuthService.getInstance().getAuthEntity();
		jsonObject.addProperty("authLevel", authEntity.getAuthLevel().toString());
		if (authEntity.isAnonymous()) {
			String trialCode = AuthService.getInstance().getTrialAuthCode();
			jsonObject.addProperty("authCode", "");
			jsonObject.addProperty("trialCode", trialCode);
			jsonObject.addProperty("authDesc", "옆탭에서 트라이얼 인증 코드를 발급 받으실수 있습니다.");
		} else {
			jsonObject.addProperty("authCode", authEntity.getEncryptAuthCode());
			long remainDay = authEntity.getRemainDay();
			// Grade numbers are compared, so a level graded at or above ForeEver counts as
			// unlimited and reports remainDay -1. For example, a lower grade with 30 days left
			// reports remainDay 30 and a message quoting 30.
			if(authEntity.getAuthLevel().getLevelGradeNo() < AuthLevel.ForeEver.getLevelGradeNo()) {
				jsonObject.addProperty("remainDay", (Long)remainDay);
				jsonObject.addProperty("authDesc", "사용기한이 "+remainDay+"일 남았습니다.");
			}else {
				jsonObject.addProperty("remainDay", -1);
				jsonObject.addProperty("authDesc", "기능, 사용기한에 제약이 없는 라이센스입니다.");
			}
		}
		
		return gson.toJson(jsonObject);
	}

}
