package com.brametix.web.servlet.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Per-session client info stored under "sessionInfo" by ViewServlet.
 */
@Getter @Setter
public class SessionInfo {
	/**
	 * False until set; a new SessionInfo treats the client as not local.
	 */
	boolean local = false;
}
