/*
 * Starts a bare Jetty server on port 8885 with no handlers, printing any start failure.
 */
package com.brametix.web.server;

import org.eclipse.jetty.server.Server;

/**
 * Test server
 */
public class TestServer 
{
    public static void main( String[] args ) {
    	Server server = new Server(8885);
    	try {
    		server.start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }
}
