/*
 * JSON endpoints under /api for the dashboard. One reports the current authorization level and,
 * for anonymous users, a trial code. Two return stored report rows, one for file counts and one
 * for file sizes. Each builds its payload with Gson and returns it with status 200.
 */
package com.brametix.web.controller;

import com.brametix.entity.ReportEntity;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthService;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.web.helper.FileReportHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = {"/api"}, produces = "application/json;charset=UTF-8")
public class DashBoardRestController {

	@RequestMapping(value = {"/trial"}, produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> trialCode(HttpServletRequest request){

		JsonObject jsonObject = new JsonObject();
		
		AuthEntity authEntity = AuthService.getInstance().getAuthEntity();
		jsonObject.addProperty("authLevel", authEntity.getAuthLevel().toString());
		
		// Anonymous users get a trial code from AuthService. Others get a fixed message under the
		// same "tiral_code" key, so clients read one field either way, and "desc" is empty in both
		// branches.
		if(authEntity.isAnonymous()) {
			String trialCode = AuthService.getInstance().getTrialAuthCode();
			jsonObject.addProperty("tiral_code", trialCode);
			jsonObject.addProperty("desc", "");
		}else {
			jsonObject.addProperty("tiral_code", "이미 인증된 사용자입니다.");
			jsonObject.addProperty("desc", "");
		}
		
		Gson gson = new Gson();
		String jsonStr = gson.toJson(jsonObject);
		
		return ResponseEntity.ok(jsonStr);
	}
	
	@RequestMapping(value = {"/report/filecnt"}, produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> filecnt(HttpServletRequest request){

		// Only the report type differs between this handler and filesize. The list from
		// FileReportHelper is serialized as-is into a JSON array.
		List<ReportEntity> list = FileReportHelper.getDBReportList(ReportTypeEnum.FileCount);
		Gson gson = new Gson();
		String json = gson.toJson(list);

		return ResponseEntity.ok(json);
	}
	
	@RequestMapping(value = {"/report/filesize"}, produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> filesize(HttpServletRequest request){

		List<ReportEntity> list = FileReportHelper.getDBReportList(ReportTypeEnum.Size);
		Gson gson = new Gson();
		String json = gson.toJson(list);

		return ResponseEntity.ok(json);
	}
}
