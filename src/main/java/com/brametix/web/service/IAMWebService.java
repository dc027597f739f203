/*
 * Contract for controlling the web server, reading its port, local URLs and status, and
 * registering listeners for status changes.
 */
package com.brametix.web.service;

public interface IAMWebService {
	public void serverStart();
	public void serverStop();
	public AMServerStatus getServerStatus();
	public int getPortNo();
	public String getLocalUrl(String absUrl);
	public boolean isServerStarted();
	public void addServerListener(IAMServerListener listener);
	public void removeServerListener(IAMServerListener listener);
	public void serverStatusChanged(AMServerStatus status);
}
