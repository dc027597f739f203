/*
 * Serves the home and login pages and the JSON login check that stores the matched user in the
 * HTTP session. The login handler checks the two fields in order and asks the user store for a
 * match. Each outcome gets a JSON object with a login flag and a message.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMUser;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PageController {

	@GetMapping({"/", "/index"})
	protected ModelAndView index(HttpServletRequest request) {
		// The rpc flag from the request is passed to the view unchanged.
		boolean rpc = ParamUtils.getBooleanParam(request, "rpc");
		ModelAndView mv = new ModelAndView();
		mv.addObject("rpc", rpc);
		
		// homeUrl rebuilds the requested path plus its query string; for example, /index?rpc=true
		// stays /index?rpc=true, and with no query string no '?' is added.
		String currentUrl = request.getRequestURI();
		if(request.getQueryString() != null) currentUrl += "?"+request.getQueryString();		
		mv.addObject("homeUrl", currentUrl);
		
		mv.setViewName(AMView.Index.getName());
		return mv;
	}
	
	@GetMapping("/login")
	protected ModelAndView login(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();
	    mv.setViewName(AMView.Login.getName());		
	    
	    return mv;
	}
	
	@ResponseBody
	@RequestMapping(value = "/logindo", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> logindo(HttpServletRequest request) {
		JsonObject jsonObject = new JsonObject();
		
		// Both fields are trimmed before the checks, so a value of only spaces counts as empty and
		// a password's outer spaces never reach the lookup.
		String userID = ParamUtils.getParam(request, "user_id").trim();
		String passwd = ParamUtils.getParam(request, "password").trim();
		
		Gson gson = new Gson();
		
		// The id is checked before the password, so a request missing both reports only the
		// missing id.
		if(Utils.isEmpty(userID)) {
			jsonObject.addProperty("login", false);			
			jsonObject.addProperty("msg", "아이디를 입력하세요.");
			return ResponseEntity.ok(gson.toJson(jsonObject));
		}
		
		if(Utils.isEmpty(passwd)) {
			jsonObject.addProperty("login", false);			
			jsonObject.addProperty("msg", "패스워드를 입력하세요.");
			return ResponseEntity.ok(gson.toJson(jsonObject));
		}
		
		AMUser amUser = AMDB.getAMUserDB().getAMUserLogin(userID, passwd);
		
		// Any null from the lookup gets the same failed-login reply.
		if(amUser == null) {
			jsonObject.addProperty("login", false);			
			jsonObject.addProperty("msg", "로그인 정보가 일치하지 않습니다.");
			return ResponseEntity.ok(gson.toJson(jsonObject));
		}
		
		// The old user attribute is removed before the new one is set, so the session only ever
		// holds the user who logged in last; the session id is renewed at login, keeping the
		// session's attributes.
		request.getSession().removeAttribute("user");
		request.changeSessionId();
		request.getSession().setAttribute("user", amUser);
		
		// Success and every failure answer with status 200, so the client must read the login
		// field to tell them apart.
		jsonObject.addProperty("login", true);			
		jsonObject.addProperty("msg", "로그인 성공");
		return ResponseEntity.ok(gson.toJson(jsonObject));
	}
}
