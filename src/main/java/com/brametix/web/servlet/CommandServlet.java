/*
 * Routes an "action" request parameter to a command object and sends back what that command
 * produces. The output is either a forwarded or included page, or a JSON string. GET is handled as
 * POST. A request with no action gets no output. A client that is not logged in is redirected to
 * the login page. Before any command runs, the shared web configuration is stored once in the
 * servlet context attribute "webconf". build picks the WebCommand for the action. The command
 * parses the request, and then its forward page decides which output path is taken.
 */
package com.brametix.web.servlet;

import com.brametix.util.Utils;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.service.WebConfManager;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;
import com.brametix.web.servlet.commands.internal.BRAMETIXCommand;
import com.brametix.web.servlet.commands.internal.ActorCommand;
import com.brametix.web.servlet.commands.internal.AuthTrialCommand;
import com.brametix.web.servlet.commands.internal.DBReportByTypeCommand;
import com.brametix.web.servlet.commands.internal.EmptyRequestCommand;
import com.brametix.web.servlet.commands.internal.FileOpenCommand;
import com.brametix.web.servlet.commands.internal.FileRatingCommand;
import com.brametix.web.servlet.commands.internal.RecentFileCommand;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;

public class CommandServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		this.doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {

		String action = ParamUtils.getParam(request, "action");
		boolean isInclude = ParamUtils.getBooleanParam(request, "include");
		// No body is written and no status is set, so the client gets an empty default response.
		if(Utils.isEmpty(action)) return;
		
		boolean isRequiredLogin = !AMWebUtil.isLogin(request);
		// The action is read before this check, but the redirect happens before any command is
		// built.
		if(isRequiredLogin) {
			System.out.println("not web login");
			try {
				response.sendRedirect("/views/login.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		ServletContext application = request.getServletContext();
		// The first logged-in request stores the configuration entity so pages can read it from
		// the application scope. Later requests reuse the stored object.
		if(application.getAttribute("webconf") == null) {
			WebConfEntity _webConf = WebConfManager.getInstane().getWebConfEntity();
			application.setAttribute("webconf", _webConf);
		}

		try {
			// valueOf needs an exact, case-sensitive enum name. For example, action=fileOpen gives
			// FileOpenCommand, while an unknown name throws IllegalArgumentException and ends in
			// the 500 status below.
			CmdActionType type = CmdActionType.valueOf(action);
			WebCommand cmd = build(type);
			cmd.parseRequest(request);

			String forwardPage = cmd.getForwardPage();
			System.out.println("forwardPage:" + forwardPage);
			// A non-empty forward page wins. The JSON branch runs only when the command named no
			// page.
			if(Utils.isNotEmpty(forwardPage)) {
				response.setContentType("text/html;charset=utf-8");
				response.setCharacterEncoding("UTF-8");
				RequestDispatcher dispatcher = request.getRequestDispatcher( forwardPage );

				// With include=true the page output is written into this response and control
				// returns here. Otherwise the request is forwarded to the page.
				if(isInclude)
					dispatcher.include(request, response);
				else
					dispatcher.forward(request, response);
			} else {
				response.setContentType("application/json");
				response.setCharacterEncoding("UTF-8");

				String outStr = cmd.getResponseResult();
				// If the result is empty, the JSON content type is still set but the body stays
				// empty.
				if( Utils.isNotEmpty(outStr) ) {
					PrintWriter out = response.getWriter();
					out.write( outStr );
					out.flush();
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Every enum value gets a non-null command. index, authState and any value not listed all
	 * share EmptyRequestCommand.
	 */
	public static WebCommand build(CmdActionType type) {

		WebCommand command = null;

		switch(type) {
			case index: command = new EmptyRequestCommand(type); break;
			case recentFile: command = new RecentFileCommand(type); break;
			case authState: command = new EmptyRequestCommand(type); break;
			case authTrial: command = new AuthTrialCommand(type); break;
			case actor: command = new ActorCommand(type); break;
			case dbReportByType: command = new DBReportByTypeCommand(type); break;
			case brametix: command = new BRAMETIXCommand(type); break;
			case fileOpen: command = new FileOpenCommand(type); break;
			case fileRating: command = new FileRatingCommand(type); break;

			default : command = new EmptyRequestCommand(type);
		}

		return command;
	}
}
