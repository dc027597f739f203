/*
 * Dispatches every GET and POST to a view controller class named by the request parameter c. It
 * first makes sure the session holds a SessionInfo recording whether the client is local. It stops
 * when no group name is given, and redirects to the login page when AMWebUtil.isLogin reports no
 * login. It stores the web configuration in the servlet context once, then loads the controller by
 * reflection from the viewcontroller package, builds it with the request and response, and runs
 * process; failures are printed, not rethrown.
 */
package com.brametix.web.servlet;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.util.Utils;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.service.WebConfManager;
import com.brametix.web.servlet.entity.SessionInfo;
import com.brametix.web.servlet.viewcontroller.ViewController;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Constructor;

public class ViewServlet extends HttpServlet {
	/**
	 * Session attribute name for the logged-in user id, which isLogin both reads and writes.
	 */
	public static final String AUTH_TOKEN = "loginUser";

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) {

		ParamUtils.getViewModeFromSession(request);
		String _groupName = ParamUtils.getParam(request, "c");
		
		try {

			HttpSession session = request.getSession();
			
			Object sObj = session.getAttribute("sessionInfo");
			// SessionInfo is created only on the session's first request, so its local flag
			// reflects the client seen then.
			if(sObj == null) {
				boolean isLocal = AMWebUtil.isLocalClient(request);
				SessionInfo sInfo = new SessionInfo();
				sInfo.setLocal(isLocal);
				
				session.setAttribute("sessionInfo", sInfo);
			}
			
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		
		
		
		// Without a group name the response stays empty: neither the login check nor any
		// controller runs.
		if(Utils.isEmpty(_groupName)) {
			return;
		}

		
		boolean isRequiredLogin = !AMWebUtil.isLogin(request);
		if(isRequiredLogin) {
			System.out.println("not web login");
			try {
				response.sendRedirect("/views/login.jsp");
			}catch(Exception e) {
				e.printStackTrace();
			}
			return;
		}

		
		ServletContext application = request.getServletContext();
	    if(application.getAttribute("webconf") == null) {
	    	WebConfEntity _webConf = WebConfManager.getInstane().getWebConfEntity();    	    	
	    	application.setAttribute("webconf",_webConf);	    	    	    	    	
	    }    


		// Example: c=Foo loads com.brametix.web.servlet.viewcontroller.Foo, which must implement
		// ViewController and declare a constructor taking the request and response; otherwise the
		// lookup or cast throws and is only printed.
		String className = "com.brametix.web.servlet.viewcontroller." + _groupName;

		try {

			Class viewControllerClass = Class.forName(className);

			Constructor<?> constructor = viewControllerClass.getDeclaredConstructor(new Class[] {
					HttpServletRequest.class, HttpServletResponse.class });

			ViewController viewController = (ViewController) constructor.newInstance(new Object[] { request, response });

			viewController.process();

		
		} catch (ClassNotFoundException cnf) {
			System.out.println("View Controller 클래스 생성 실패 : " + className);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	
	private void settingSessionAttr(HttpServletRequest request) {
		request.getSession();
	}
	
	
	/**
	 * A session with an empty token counts as logged in only for a local client. That client then
	 * gets the configured user id stored as the token, or localUser if none is configured, so
	 * later calls find it set.
	 */
	private static boolean isLogin(HttpServletRequest request) {
		boolean isLogin = false;
		
		HttpSession session = request.getSession();
		String auth = (String) session.getAttribute(AUTH_TOKEN);
		
		if (Utils.isEmpty(auth)) {
			
			boolean isLocal = AMWebUtil.isLocalClient(request);
			if(isLocal) {
				String userId = AMPropService.getInstance().getString(PropType.User_ID);
				if(Utils.isNotEmpty(userId)) {
					request.getSession().setAttribute(AUTH_TOKEN, userId);
				} else {
					request.getSession().setAttribute(AUTH_TOKEN, "localUser");
				}
				
				
				isLogin = true;
			}
			
		} else {
			isLogin = true;
		}

		return isLogin;
	}	

}
