/*
 * Base for commands that read a request and set attributes on it; the forward page comes from the
 * action type, and the response result defaults to empty.
 */
package com.brametix.web.servlet.commands;

import jakarta.servlet.http.HttpServletRequest;

public abstract class WebCommand {
	protected CmdActionType type;
	
	public WebCommand(CmdActionType type){
		this.type = type;
	}
	
	public String getForwardPage(){
		return type.getPage();
	}
	
	public abstract void parseRequest(HttpServletRequest request);
	
	
	public String getResponseResult(){
		return "";
	}
}
