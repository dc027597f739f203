/*
 * Admin screens for user accounts: a page view, plus JSON endpoints that list, update, delete and
 * add users. Each handler takes the logged-in user from the session attribute "user" and lets only
 * admins proceed. The page shows an error view to others, and the API endpoints answer 403.
 * Because the attribute is required, Spring rejects a request without it before the handler runs.
 * Each update request changes a single field, chosen by the "col" parameter.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMUser;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class UserController {
	
	@RequestMapping(value = "/user/list")
	protected ModelAndView manageUser(
			HttpServletRequest request
			,@SessionAttribute(value = "user", required = true) AMUser user
			) {
		ModelAndView mv = new ModelAndView();
		
		// A non-admin gets the generic "error" view with a message, not an HTTP error status.
		if(!user.isAdmin()) 
		{ 
			String message = "Admin만 접근 가능한 페이지입니다."; 
			mv.addObject("message", message);
			mv.setViewName("error");
			return mv;
		}
		
		// No model data is added for this view.
		mv.setViewName("user/web_user");
		return mv;
	}

	@ResponseBody
	@RequestMapping(value = "/user/api/list", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> manageUserList(
			HttpServletRequest request
			,@SessionAttribute(value = "user", required = true) AMUser user
	) {
		if(!user.isAdmin()) {
			return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		}
		try {

			// Gson serialises whole AMUser objects by default rules, so every non-transient field
			// appears in the JSON.
			List<AMUser> userList = AMDB.getAMUserDB().getAllAMUser();
			
			Gson gson = new Gson();
			String jsonString = gson.toJson(userList);

			return ResponseEntity.ok(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only when the lookup or the serialisation threw.
		return ResponseEntity.internalServerError().build();
	}
	
	/**
	 * Parameters are id (the target user), col (the field name) and value (the new value), and
	 * value is required even for boolean columns. The result is 400 for a missing id or value or
	 * an unknown col, 404 for no such user, 500 on a database error, and 200 otherwise.
	 */
	@ResponseBody
	@RequestMapping(value = "/user/api/update", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> userUpdate(
			HttpServletRequest request
			,@SessionAttribute(value = "user", required = true) AMUser sessionUser
	) {
		if(!sessionUser.isAdmin()) {
			return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		}
		String userId = ParamUtils.getParam(request, "id");
		String colName = ParamUtils.getParam(request, "col");
		String value = ParamUtils.getParam(request, "value");
		
		if(Utils.isEmpty(userId) || Utils.isEmpty(value)) {
			return ResponseEntity.badRequest().build();
		}
		try {
			AMUser user = AMDB.getAMUserDB().getAMUser(userId);
			if(user == null) {
				return ResponseEntity.notFound().build();
			}
			// Column names match case-insensitively, and "password" stores the value string as
			// given.
			if("password".equalsIgnoreCase(colName)) {
				user.setPassword(value);
			} else {
			
				// Boolean columns re-read "value" through getBooleanParam, so ParamUtils decides
				// how the string maps to true or false.
				boolean bValue = ParamUtils.getBooleanParam(request, "value");
				System.out.println(userId+","+colName+","+bValue);
				if("movie".equalsIgnoreCase(colName)) {
					user.setMovie(bValue);
				} else if("tv".equalsIgnoreCase(colName)) {
					user.setTv(bValue);
				} else if("adult".equalsIgnoreCase(colName)) {
					user.setAdult(bValue);
				} else if("adultDB".equalsIgnoreCase(colName)) {
					user.setAdultDB(bValue);
				} else if("adultImage".equalsIgnoreCase(colName)) { 
					user.setAdultImage(bValue);
				} else if("image".equalsIgnoreCase(colName)) {
					user.setImage(bValue);
				} else if("music".equalsIgnoreCase(colName)) {
					user.setMusic(bValue);
				} else if("document".equalsIgnoreCase(colName)) {
					user.setDocument(bValue);
				} else if("play".equalsIgnoreCase(colName)) {
					user.setPlay(bValue);
				} else if("download".equalsIgnoreCase(colName)) {
					user.setDownload(bValue);
				} else if("dashboard".equalsIgnoreCase(colName)) {
					user.setDashboard(bValue);
				} else {
					// An unknown column returns 400 before any write, so the user stays unchanged.
					return ResponseEntity.badRequest().build();
				}
			}
			// The loaded user, with one field changed, is written back whole.
			AMDB.getAMUserDB().updateAMUser(user);
			
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		return ResponseEntity.ok().build();
	}
	
	@ResponseBody
	@RequestMapping(value = "/user/api/delete", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> userDelete(
			HttpServletRequest request
			,@SessionAttribute(value = "user", required = true) AMUser user
	) {
		if(!user.isAdmin()) {
			return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		}
		String userId = ParamUtils.getParam(request, "id");
		
		if(Utils.isEmpty(userId) ) {
			return ResponseEntity.badRequest().build();
		}
		// The response is 200 whatever deleteAMUser finds; only a blank id is refused.
		AMDB.getAMUserDB().deleteAMUser(userId);
		
		return ResponseEntity.ok().build();
	}
	
	@ResponseBody
	@RequestMapping(value = "/user/api/addUser", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> userAdd(
			HttpServletRequest request
			,@SessionAttribute(value = "user", required = true) AMUser sessionUser
	) {
		if(!sessionUser.isAdmin()) {
			return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		}
		
		// Read the incoming JSON data from the request body
        StringBuilder jsonBuffer = new StringBuilder();
        // Lines are joined without their breaks, which keeps JSON meaning intact, since JSON
        // strings cannot hold raw newlines. A read failure is printed, and parsing goes on with
        // whatever was read.
        try (BufferedReader reader = request.getReader()) {
            String line;
            while ((line = reader.readLine()) != null) {
            	jsonBuffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
		Gson gson = new Gson();
        // Gson maps the JSON keys onto AMUser fields by name.
        AMUser user = gson.fromJson(jsonBuffer.toString(), AMUser.class);
        
        
        AMUser alreadyUser = AMDB.getAMUserDB().getAMUser(user.getId());
		
		// An existing id gets 400 with a message naming that id, and nothing is inserted.
		if(alreadyUser != null) {
			return ResponseEntity.badRequest().body(user.getId() + " 는 이미 존재하는 ID입니다. 다른 아이디를 사용해주세요.");
		}
        
        AMDB.getAMUserDB().insertAMUser(user);
		
		return ResponseEntity.ok().build();
	}
	
	
}
