/*
 * Stores a non-empty viewMode parameter both in the session and as a cookie. An empty value
 * changes nothing. call is overridden, so no response body is written and makeJson is unused.
 */
package com.brametix.web.rpc.service;

import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class ViewModeChangeRPC extends RPCService {

	public ViewModeChangeRPC(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	@Override
	protected String makeJson() {
		return null;
	}

	@Override
	public void call() {
		String viewMode = ParamUtils.getParam(request, "viewMode");
		if (Utils.isNotEmpty(viewMode)) {
			request.getSession().setAttribute("viewMode", viewMode);
			// The cookie keeps the choice after the session ends, while the session attribute
			// applies to the current session.
			response.addCookie(new Cookie("viewMode", viewMode));
		}
	}

}
