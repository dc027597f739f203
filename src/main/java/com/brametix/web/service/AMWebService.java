/*
 * Holds the web server's port and current status, starts and stops it through the BRAMETIXServer
 * singleton, and notifies registered listeners when the worker threads report a new status.
 * serverStart picks a free port and publishes it before starting.
 */
package com.brametix.web.service;

import com.brametix.core.service.HelpUrlService;
import com.brametix.core.web.WebURL;
import com.brametix.web.server.BRAMETIXServer;
import com.brametix.web.server.PortFinder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web service
 */
public class AMWebService implements IAMWebService {
	private static final Logger logger = LoggerFactory.getLogger(AMWebService.class);

	static AMWebService INSTANCE = null;

	AMServerStatus serverStatus = AMServerStatus.NotRunning;
	List<IAMServerListener> serverListeners = new ArrayList<IAMServerListener>();


	private int portNo = PortFinder.START_PORT;

	/**
	 * Constructor
	 */
	public AMWebService() {
		super();
		// The most recently constructed object becomes the one getInstance returns; before any
		// construction it returns null, and the server worker threads use it to report status.
		INSTANCE = this;
	}

	/**
	 * Get Instance 
	 * @return
	 */
	public static IAMWebService getInstance() {
		return INSTANCE;
	}

	@Override
	public int getPortNo() {
		return portNo;
	}

	@Override
	public String getLocalUrl(String absUrl) {
		String localUrl = "http://localhost:"+portNo;
		return localUrl+absUrl;
	}

	@Override
	public void serverStart() {
		portNo = PortFinder.findFreePort();
		logger.debug("Web Port No : "+portNo);
		// The port is pushed to WebURL and HelpUrlService before the start, so both hold the new
		// value.
		WebURL.setLocalPort(portNo);
		HelpUrlService.getInstance().setPortNo(portNo);
		
		try {
			BRAMETIXServer.getInstance(this).start(portNo);
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("Web Server start failed");
		}
	}

	@Override
	public void serverStop() {
		try {
			BRAMETIXServer.getInstance(this).stop();
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("Web Server stop failed");
		}

	}

	@Override
	public AMServerStatus getServerStatus() {
		return serverStatus;
	}

	@Override
	public boolean isServerStarted() {
		if(serverStatus==AMServerStatus.Start) return true;
		return false;
	}

	@Override
	public void addServerListener(IAMServerListener listener) {
		serverListeners.add(listener);
	}

	@Override
	public void removeServerListener(IAMServerListener listener) {
		serverListeners.remove(listener);
	}

	@Override
	public void serverStatusChanged(AMServerStatus status) {
		// Listeners are called only on a real change and on the calling worker thread; the field
		// is updated after they run.
		if(serverStatus != status) {
			for(IAMServerListener listener : serverListeners) {
				listener.changedStatus(status);
			}
		}
		serverStatus = status;
	}

}
