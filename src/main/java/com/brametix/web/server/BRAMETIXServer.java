/*
 * Runs start and stop of the embedded web server on separate worker threads and reports each
 * outcome to the web service as a status change. A single instance is created on the first
 * getInstance call, which also fixes the web service used for the port number and status checks.
 * start stops a running server first.
 */
package com.brametix.web.server;

import com.brametix.web.service.AMServerStatus;
import com.brametix.web.service.AMWebService;
import com.brametix.web.service.IAMWebService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BRAMETIXServer {
	private static final Logger logger = LoggerFactory.getLogger(BRAMETIXServer.class);

	/**
	 * Set only by the first getInstance call; later calls ignore their argument.
	 */
	static IAMWebService WEB_SERVIVE = null;
	BRAMETIXServerImpl server;
	static BRAMETIXServer instance = null;
	

	/**
	 * Holds the Throwable a failed run stored; the accessors are synchronized so a reader on
	 * another thread sees the value the worker thread stored.
	 */
	abstract class WorkerThread extends Thread {
		private Throwable exception;

		public synchronized void setException(Throwable throwable) {
			exception = throwable;
		}

		public synchronized Throwable getException() {
			return exception;
		}
	}

	final class StartServerThread extends WorkerThread {
		public void run() {
			try {
				BRAMETIXServerImpl.getInstance().start(WEB_SERVIVE.getPortNo());
				// Status goes to Start only once the server is bound and started.
				AMWebService.getInstance().serverStatusChanged(AMServerStatus.Start);
			} catch (Throwable t) {
				// A failed start is reported as StartFailed.
				AMWebService.getInstance().serverStatusChanged(AMServerStatus.StartFailed);
				t.printStackTrace();
				setException(t);
			}

		}
	}

	final class StopServerThread extends WorkerThread {
		public void run() {
			try {
				BRAMETIXServerImpl.getInstance().stop();
				AMWebService.getInstance().serverStatusChanged(AMServerStatus.Stop);

			} catch (Throwable t) {
				setException(t);
				AMWebService.getInstance().serverStatusChanged(AMServerStatus.StopFailed);
			}
		}
	}


	/**
	 * Private Constructor
	 */
	private BRAMETIXServer() {}
	
	
	/**
	 * Instance
	 * @return
	 */
	public static BRAMETIXServer getInstance(IAMWebService _webService) {
		if(instance==null) {
			instance  = new BRAMETIXServer();
			WEB_SERVIVE = _webService;
		}
		
		return instance;
	}

	/**
	 * Main start ...
	 * @param _portNo
	 */
	public void start(int _portNo) {
		// stop() only launches a thread and returns, so the five-second sleep is the only wait
		// before the new start thread runs.
		if(WEB_SERVIVE.isServerStarted()) {
			stop();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			WorkerThread startRunnable = new StartServerThread();
			startRunnable.start();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main stop
	 */
	public void stop() {
		try {
			WorkerThread stopRunnable = new StopServerThread();
			stopRunnable.start();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


}
