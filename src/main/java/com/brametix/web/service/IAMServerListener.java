/*
 * Callback for web server status changes, invoked with the new status.
 */
package com.brametix.web.service;

/**
 * Server listener
 */
public interface IAMServerListener {
	public AMServerStatus changedStatus(AMServerStatus status);
}
