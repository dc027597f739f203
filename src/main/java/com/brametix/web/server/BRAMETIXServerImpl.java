/*
 * Holds the single embedded Jetty server. start builds a Spring web context from WebMvcConfig and
 * serves it through one DispatcherServlet mapped to "/" with cookie-tracked sessions; stop shuts
 * it down. start and stop both synchronize on the instance, so they never overlap.
 */
package com.brametix.web.server;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import jakarta.servlet.SessionTrackingMode;

import java.util.EnumSet;

/**
 * The embedded Jetty server: one Spring MVC DispatcherServlet (WebMvcConfig) with HTTP sessions.
 */
public class BRAMETIXServerImpl {
	static BRAMETIXServerImpl instance = null;
	Server server;

	private BRAMETIXServerImpl() {}

	public synchronized static BRAMETIXServerImpl getInstance() {
		if (instance == null) {
			instance = new BRAMETIXServerImpl();
		}
		return instance;
	}

	/**
	 * Starts Jetty on the port and returns when it is started; failures propagate.
	 */
	public synchronized void start(int port) throws Exception {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.register(WebMvcConfig.class);

		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		// Sessions are tracked by cookie only, so the session id never appears in rewritten URLs.
		handler.getSessionHandler().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
		handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/");

		Server newServer = new Server(port);
		newServer.setHandler(handler);
		newServer.start();
		// The field is set only after start() returns, so a failed start leaves it as it was.
		server = newServer;
	}

	public synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			// Clearing the field turns a second stop() into a no-op.
			server = null;
		}
	}
}
