/*
 * Puts the trial authorization code from AuthService into the request as trialCode, for the page
 * this command forwards to.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.model.auth.AuthService;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;

import jakarta.servlet.http.HttpServletRequest;

public class AuthTrialCommand extends WebCommand {

	public AuthTrialCommand(CmdActionType type) {
		super(type);
		
	}

	@Override
	public void parseRequest(HttpServletRequest request) {
		String result = AuthService.getInstance().getTrialAuthCode();
		
		request.setAttribute("trialCode", result);
	}

}
