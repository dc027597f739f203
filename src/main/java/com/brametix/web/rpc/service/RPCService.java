/*
 * Base class for request handlers. A subclass builds its JSON in makeJson, and call writes that
 * JSON as the response. Handlers that need no body override call instead. Helper methods read and
 * write session attributes and cookies. The getters return an empty string when nothing is found,
 * and the setters ignore empty values.
 */
package com.brametix.web.rpc.service;

import com.brametix.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public abstract class RPCService {

	/**
	 * Shared by all subclasses, which use it to serialise their JSON trees.
	 */
	protected static Gson gson = new GsonBuilder().create();
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	public RPCService(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
		try {
			// This must run before any parameter is read, because the servlet container ignores
			// the encoding once parameters have been parsed.
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	protected abstract String makeJson();
	
	public void call () {
		PrintWriter out = null;
		try {
			String jsonStr = makeJson();
			// A null or empty result writes no body and sets no content type.
			if (Utils.isNotEmpty(jsonStr)) {
				response.setContentType("application/json");
				out = response.getWriter();
				out.println(jsonStr);
				out.flush();	
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();	
			}			
		}
	}

	protected void setSessionAttribute(String name, String value) {
		HttpSession session = request.getSession();
		// An empty value is ignored, so any value already stored under that name stays in place.
		if (Utils.isNotEmpty(value)) {
			session.setAttribute(name, value);			
		}
	}
	
	protected String getSessionAttribute(String name) {
		HttpSession session = request.getSession();
		// The cast assumes the attribute was stored as a String, which setSessionAttribute always
		// does.
		String value = (String) session.getAttribute(name);
		if (Utils.isNotEmpty(value)) {
			return value;
		}
		return "";
	}

	protected void setCookieValue(String cookieName, String value) {
		if (Utils.isNotEmpty(value)) {
			response.addCookie(new Cookie(cookieName, value));	
		}		
	}

	protected String getCookieValue(String cookieName) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return "";
		}
		for (Cookie cookie : cookies) {
			// When several cookies share a name, the first one in the request wins.
			if (cookie.getName().equals(cookieName)) {
				return cookie.getValue();
			}
		}
		return "";
	}
	
	protected void printAllParam() {
		Iterator<String> it =  request.getParameterNames().asIterator();	
		while(it.hasNext()) {
			String param = it.next();
			System.out.println("printParam -> " + param + " : " + request.getParameter(param));
		}	
	}
}
