package com.brametix.web;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.dbs.SQLiteConnection;
import com.brametix.stubs.StubEventBroker;
import com.brametix.stubs.StubWebServer;
import com.brametix.web.service.AMWebService;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Starts the program once per test JVM as the desktop host does (event broker handed in,
 * AMWebService.serverStart), with brametix.home in a temp folder and the stand-in web server on
 * 127.0.0.1, and drives it over HTTP with a cookie-keeping client.
 */
public class TestApp {
	public static Path home;
	public static StubWebServer stub;
	static AMWebService webService;
	static HttpClient client;

	/**
	 * Synchronized with the null check, this starts one server per JVM. Later calls do nothing.
	 */
	public static synchronized void start() throws Exception {
		if (webService != null) return;
		home = Files.createTempDirectory("brametix-home");
		// This is set before the settings and the web service below are first used.
		System.setProperty("brametix.home", home.toString());
		// Port 0 lets the OS pick a free port, and getPort gives the one chosen.
		stub = StubWebServer.start(0);
		String base = "http://127.0.0.1:" + stub.getPort();
		AMPropService prop = AMPropService.getInstance();
		// The outside services are pointed at the local stub, so no request leaves the machine.
		prop.setString(PropType.IMDB_Url, base + "/imdb/suggest");
		prop.setString(PropType.Web_Entity_Url, base + "/version");
		prop.setString(PropType.Auth_Server_Url, base + "/auth");
		// The broker is handed in before serverStart, as the desktop host does.
		EventBrokerUtil.setEventBroker(new StubEventBroker());
		webService = new AMWebService();
		webService.serverStart();
		// The CookieManager keeps the session cookie between requests, which all helpers share.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// This waits at most 200 × 100 ms = 20 s. A timeout is not an error here; the /login check
		// below decides.
		for (int i = 0; i < 200 && !webService.isServerStarted(); i++) Thread.sleep(100);
		// Start is reported only once the port answers: the first request must get through
		if (get("/login").statusCode() != 200) throw new IllegalStateException("server did not start");
	}

	public static String url(String path) {
		return webService.getLocalUrl(path);
	}

	/** The same path over this machine's non-loopback address, as a remote client reaches it; null without one */
	public static String remoteUrl(String path) throws Exception {
		// The first IPv4 address that is up and not loopback wins. IPv6 addresses are never
		// returned.
		for (var ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces()))
			for (var a : java.util.Collections.list(ni.getInetAddresses()))
				if (ni.isUp() && !a.isLoopbackAddress() && a instanceof java.net.Inet4Address)
					return "http://" + a.getHostAddress() + ":" + URI.create(url("/")).getPort() + path;
		return null;
	}

	public static String enc(String value) {
		// This is form encoding, so a space becomes '+'.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<byte[]> getBytes(String path, String range) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url(path)));
		// A null range sends no Range header.
		if (range != null) b.header("Range", range);
		return client.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** POST with a form body ("a=1&b=2", values already encoded) */
	public static HttpResponse<String> post(String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(path)))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** POST with a JSON body */
	public static HttpResponse<String> postJson(String path, String json) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(path)))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Runs SQL on a DB for data the web has no way to add (folders, groups, timelines, MediaDB movies) */
	public static void sql(DBType dbType, String sql, Object... params) throws Exception {
		// Each call opens its own connection and closes it when done.
		try (Connection con = new SQLiteConnection(dbType).getConnection();
				PreparedStatement ps = con.prepareStatement(sql)) {
			// JDBC parameters start at 1.
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}
}
