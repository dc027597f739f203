package com.brametix.web.util;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.util.Utils;
import com.brametix.web.service.WebConfManager;
import com.brametix.web.servlet.ViewServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.net.InetAddress;

/**
 * Request helpers shared by the servlets, RPC services and controllers.
 */
public class AMWebUtil {

	/**
	 * A client is local when the request comes from a loopback address.
	 */
	public static boolean isLocalClient(HttpServletRequest request) {
		try {
			return InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Logged in when the session holds a login token; a local client is logged in automatically
	 * as the configured user (or "localUser").
	 */
	public static boolean isLogin(HttpServletRequest request) {
		HttpSession session = request.getSession();
		String auth = (String) session.getAttribute(ViewServlet.AUTH_TOKEN);
		if (Utils.isNotEmpty(auth)) {
			return true;
		}
		if (!isLocalClient(request)) {
			return false;
		}
		String userId = AMPropService.getInstance().getString(PropType.User_ID);
		session.setAttribute(ViewServlet.AUTH_TOKEN, Utils.isNotEmpty(userId) ? userId : "localUser");
		return true;
	}

	public static boolean hideAdult(HttpServletRequest request) {
		return WebConfManager.getInstane().getWebConfEntity().isHideAdult();
	}

	public static boolean hideImage(HttpServletRequest request) {
		return WebConfManager.getInstane().getWebConfEntity().isHideImage();
	}
}
