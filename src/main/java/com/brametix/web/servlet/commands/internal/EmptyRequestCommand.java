/*
 * A command whose parseRequest sets no attributes, so the forward depends only on the page of its
 * action type.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;

import jakarta.servlet.http.HttpServletRequest;

public class EmptyRequestCommand extends WebCommand{

	public EmptyRequestCommand(CmdActionType type) {
		super(type);

	}

	@Override
	public void parseRequest(HttpServletRequest request) {
		//매개변수없이 request에서 특정 page 단순 흐름 return 용.
	}

}
