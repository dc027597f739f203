package com.brametix.web.util;

import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parameter Utilities
 */
public class ParamUtils {
	/**
	 * Public and mutable, yet getViewModeFromSession falls back to the literal "gallery" and not
	 * to this field.
	 */
	public static String viewMode = "gallery";

	/**
	 * 해당 요청 URL 반환
	 * @param request
	 * @return
	 */
	public static String getRequestUrl(HttpServletRequest request) {
    	String currentUrl = request.getRequestURL().toString();
    	if (request.getQueryString() != null) {
    		currentUrl += "?" + request.getQueryString();
    	}
    	
    	// Also stored as the "currentUrl" request attribute for later use in the same request.
    	request.setAttribute("currentUrl", currentUrl);
		
		return currentUrl;
	}
	
	/**
	 * 요청 Parameter String 반환 공백은 trim()
	 * @param param
	 * @return
	 */
	public static String getParam(HttpServletRequest request, String param) {
		String value = request.getParameter(param);
		if(Utils.isEmpty(value))
			value = "";

		return value.trim();
	}
	
	/**
	 * 요청 Parameter List<String> 반환 공백은 제외, 중복값 제외
	 * @param request
	 * @param param
	 * @return
	 */
	public static List<String> getParamList(HttpServletRequest request, String param) {
		
		 String[] valueArr = request.getParameterValues(param);
		List<String> list = new ArrayList<String>();
		if(valueArr == null)
			return list;
		
		for(String value : valueArr) {
			// Keeps the first occurrence and the original order; contains() makes this quadratic
			// in the number of values.
			if(!Utils.isEmpty(value) && !list.contains(value)) {
				list.add(value);
			}
		}
		
		return list;
	}

	/**
	 * 요청 파라미터 -> int 반환, 없으면 -1을 반환한다.
	 * @param request
	 * @param param
	 * @return
	 */
	public static int getIntParam(HttpServletRequest request, String param) {
		// A value that is not parsed returns -1, which cannot be told apart from a real -1.
		return getIntParam(request, param, -1);
	}
	
	/**
	 * 요청 파라미터 -> int 반환, 없으면 defaultVal을 반환한다.
	 * @param request
	 * @param param
	 * @param defaultVal 없을 경우 기본값
	 * @return
	 */
	public static int getIntParam(HttpServletRequest request, String param, int defaultVal) {
		String value = request.getParameter(param);
		if(Utils.isEmpty(value))
			value = "";

		value = value.trim();
		// Only values that PatternUtil.isNum accepts within the int range are parsed; any other
		// value returns defaultVal.
		if(PatternUtil.isNum(value)) {
			try {
				return Integer.parseInt(value);
			} catch(NumberFormatException e) {
				// beyond the int range
			}
		}

		return defaultVal;
	}

	/**
	 * 요청 파라미터 -> long 반환, 없으면 -1을 반환한다.
	 * @param request
	 * @param param
	 * @return
	 */
	public static long getLongParam(HttpServletRequest request, String param) {
		String value = request.getParameter(param);
		if(Utils.isEmpty(value))
			value = "";

		value = value.trim();
		// Parsed as long, so larger numbers than getIntParam allows can be read.
		if(PatternUtil.isNum(value))
			return Long.parseLong(value);

		return -1;
	}
	
	/**
	 * 요청 파라미터 -> TRUE 이면, true 반환
	 * @param request
	 * @param param
	 * @return
	 */
	public static boolean getBooleanParam(HttpServletRequest request, String param) {
		// A blank name gives false without reading the request.
		if(Utils.isEmpty(param))
			return false;
		
		String value = request.getParameter(param);
		if(value == null)
			return false;
		
		value = value.trim();
		// Case-insensitive matching of "true", "1", "yes" and "on"; any other value gives false.
		if("true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value) 
				|| "Yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
			return true;
		}

		return false;
	} 
	
	/**
	 * 뷰 모드를 얻는다.(String, viewMode)
	 * @param request
	 * @return
	 */
	public static String getViewModeFromSession(HttpServletRequest request) {
		// getSession() creates a session if none exists.
		HttpSession session = request.getSession();
		Object attr = session.getAttribute("viewMode");
		
		// A session value takes priority; a cookie value is copied into the session so later calls
		// skip the cookie lookup.
		if(attr != null) {
			return (String) attr;
		}
		
		String cookieValue = getCookieValue(request, "viewMode");
		if(Utils.isNotEmpty(cookieValue)) {
			session.setAttribute("viewMode", cookieValue);
			return cookieValue;
		}
		
		return "gallery";
	}
	
	/**
	 * 쿠키 값을 가져 온다.
	 * @param request
	 * @param cookieName
	 * @return
	 */
	public static String getCookieValue(HttpServletRequest request, String cookieName) {
		// Returns the first cookie with a matching name, or "" if there is no cookie.
		Cookie[] cookies = request.getCookies();

		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName)) {
					return cookie.getValue();
				}
			}
		}
		// 쿠키 값이 없으면 빈 문자열을 반환
		return "";
	}
	
	/**
	 * 모든 파라미터 출력
	 * @param request
	 */
	public static void printAllParam(HttpServletRequest request) {
		// Writes every parameter to stdout; for a name with several values, only the first is
		// printed.
		Iterator<String> it = request.getParameterNames().asIterator();
		while(it.hasNext()) {
			String param = it.next();
			System.out.println("printParam -> "+param +" : "+request.getParameter(param));
		}
	}

}
