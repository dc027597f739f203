/*
 * STAND-IN, not part of the program: a small local HTTP server that plays the outside services the
 * program talks to, for tries and tests on 127.0.0.1.
 *   GET  /imdb/suggest?term=..  IMDB title suggestions: the movies of data/imdb.json whose title or
 *                               names contain the term (case-insensitive)      -> PropType.IMDB_Url
 *   GET  /version               the maker's published version info, data/webentity.json -> PropType.Web_Entity_Url
 *   ANY  /auth/validate, /auth/trial   the licence server: refuses every request (403) -> PropType.Auth_Server_Url
 * The data files are read from the classpath root, else from stubs/data/ under the working folder.
 */
package com.brametix.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubWebServer {

	private final HttpServer server;

	private StubWebServer(HttpServer server) {
		this.server = server;
	}

	public static StubWebServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/imdb/suggest", ex -> send(ex, 200, suggest(ex.getRequestURI().getRawQuery())));
		server.createContext("/version", ex -> send(ex, 200, readData("webentity.json")));
		server.createContext("/auth", ex -> send(ex, 403, "{\"error\":\"refused\"}"));
		server.start();
		return new StubWebServer(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private static String suggest(String query) throws IOException {
		String term = "";
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("term=")) {
					term = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
		}
		term = term.trim().toLowerCase(Locale.ROOT);
		JsonArray result = new JsonArray();
		if (term.isEmpty()) return result.toString();
		for (JsonElement e : JsonParser.parseString(readData("imdb.json")).getAsJsonArray()) {
			JsonObject movie = e.getAsJsonObject();
			String text = (movie.get("title").getAsString() + " " + movie.get("entName").getAsString()).toLowerCase(Locale.ROOT);
			if (text.contains(term)) result.add(movie);
		}
		return result.toString();
	}

	private static String readData(String name) throws IOException {
		try (InputStream in = StubWebServer.class.getResourceAsStream("/" + name)) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return Files.readString(Paths.get("stubs", "data", name), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
