/*
 * Reports the current authentication level. An anonymous user also gets a trial auth code, and an
 * authenticated user gets a fixed notice in the same field. Clients must read the "tiral_code" key
 * exactly as it is spelled.
 */
package com.brametix.web.rpc.service;

import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthService;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class TrialCodeRPC extends RPCService {

	public TrialCodeRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected String makeJson() {
		JsonObject jsonObject = new JsonObject();
		AuthEntity authEntity = AuthService.getInstance().getAuthEntity();
		jsonObject.addProperty("authLevel", authEntity.getAuthLevel().toString());
		if (authEntity.isAnonymous()) {
			String trialCode = AuthService.getInstance().getTrialAuthCode();
			jsonObject.addProperty("tiral_code", trialCode);
			jsonObject.addProperty("desc", "");
		} else {
			// For an authenticated user this field holds a message saying the user is already
			// authenticated, not a code.
			jsonObject.addProperty("tiral_code", "이미 인증된 사용자입니다.");
			jsonObject.addProperty("desc", "");
		}
		return gson.toJson(jsonObject);
	}
}
