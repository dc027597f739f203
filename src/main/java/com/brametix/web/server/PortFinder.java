package com.brametix.web.server;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Finds the port for the embedded web server.
 */
public class PortFinder {
	public static final int START_PORT = 8887;

	/**
	 * The first port from 8887 upward that can be bound.
	 */
	public static int findFreePort() {
		for (int port = START_PORT; port <= 65535; port++) {
			// try-with-resources closes the probe socket before returning, releasing the port for
			// the server.
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (IOException e) {
				// in use, try the next one
			}
		}
		// Reached only when every port from 8887 to 65535 failed to bind.
		throw new IllegalStateException("사용 가능한 포트가 없습니다.");
	}
}
