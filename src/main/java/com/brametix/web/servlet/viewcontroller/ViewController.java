package com.brametix.web.servlet.viewcontroller;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Base of the page controllers that ViewServlet loads by class name (request parameter "c").
 */
public abstract class ViewController {
	protected HttpServletRequest request;
	protected HttpServletResponse response;

	public ViewController(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * Renders the page for this request; any exception propagates to the caller.
	 */
	public abstract void process() throws Exception;
}
