/*
 * Tests autocomplete over the AMDB, MediaDB and IMDB sources, adult filtering by user rights, and
 * user management with login, all through HTTP calls made with TestApp. setUp starts the app and
 * registers a temp folder of four part-numbered movie files; other rows are inserted with raw SQL.
 * Most calls go through TestApp's shared client, treated as the local admin. The login checks use
 * their own cookie-holding HttpClient, so their session stays separate.
 */
package com.brametix.web;

import static com.brametix.web.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Autocomplete, login and user management jobs (data prefix api2-, part numbers QZAC-). */
class AutoCompleteUserJobsTest {

	@BeforeAll
	static void setUp() throws Exception {
		start();
		Path dir = Files.createTempDirectory("api2-ac");
		// Ten zero bytes are enough, since the searches below go by the part numbers in these file
		// names.
		Files.write(dir.resolve("QZAC-101.mp4"), new byte[10]);
		Files.write(dir.resolve("QZAC-102.mp4"), new byte[10]);
		Files.write(dir.resolve("QZTA-201.mp4"), new byte[10]);
		Files.write(dir.resolve("QZTA-202.mp4"), new byte[10]);
		// Registering the folder as Movie puts the four files into the movie-file DB that later
		// lookups by part number use.
		assertEquals(200, get("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(dir.toString())).statusCode());
	}

	static JsonArray json(String path) throws Exception {
		HttpResponse<String> r = get(path);
		assertEquals(200, r.statusCode(), path);
		return JsonParser.parseString(r.body()).getAsJsonArray();
	}

	/**
	 * Appends each item's label followed by '|', so two items give "A|B|" and an empty array gives
	 * "".
	 */
	static String labels(JsonArray a) {
		StringBuilder sb = new StringBuilder();
		a.forEach(e -> sb.append(e.getAsJsonObject().get("label").getAsString()).append('|'));
		return sb.toString();
	}

	@Test
	void autoCompleteAMDB() throws Exception {
		assertEquals("QZAC-101|QZAC-102|", labels(json("/api/ac/movie/AMDB?term=QZAC")));
		// ZAC-10 sits inside QZAC-101 but not at its start, so nothing matches.
		assertEquals("", labels(json("/api/ac/movie/AMDB?term=ZAC-10")), "partNo matches by prefix only");
		String id = AMDB.getMovieFileDB().getMovieFileFromPartNo("QZAC-101").getFileUUID();
		assertEquals(200, post("/api/movieupdate", "fileId=" + id + "&col=title&value=" + enc("api2 Sunset Drive")).statusCode());
		assertEquals("api2 Sunset Drive|", labels(json("/api/ac/movie/AMDB?field=title&term=Sunset")));
		sql(DBType.AMDB, "INSERT INTO MyGroup (groupName, mediaType) VALUES (?, 'Movie')", "api2-grpA");
		// Group names match anywhere, so "2-grp" finds "api2-grpA". The item's value is the group
		// id, not its name.
		JsonArray groups = json("/api/ac/movie/AMDB?field=myGroup&mediaType=Movie&term=2-grp");
		assertEquals(1, groups.size());
		JsonObject g = groups.get(0).getAsJsonObject();
		assertEquals("api2-grpA", g.get("label").getAsString());
		assertEquals(AMDB.getMyGroupDB().searchMyGroup("Movie", "api2-grpA").get(0).getGroupId(), g.get("value").getAsInt());
		// The same term under TV returns nothing, because the group was inserted as Movie.
		assertEquals("", labels(json("/api/ac/movie/AMDB?field=myGroup&mediaType=TV&term=2-grp")));
	}

	@Test
	void autoCompleteMediaDBTotalAndImdb() throws Exception {
		sql(DBType.MediaDB, "INSERT INTO Movie (partNo, title) VALUES ('QZMD-001', 'api2 Media Title')");
		assertEquals("QZMD-001|", labels(json("/api/ac/movie/MediaDB?term=QZMD")));
		assertEquals("api2 Media Title|", labels(json("/api/ac/movie/MediaDB?field=title&term=" + enc("Media Ti"))));
		// Each IMDB label joins title, year and cast with " | ", while value holds only the title.
		JsonArray imdb = json("/api/ac/api/auto/imdb?term=matrix");
		assertEquals("The Matrix | 1999 | Keanu Reeves,Laurence Fishburne,Carrie-Anne Moss|"
				+ "The Matrix Reloaded | 2003 | Keanu Reeves,Laurence Fishburne|", labels(imdb));
		assertEquals("The Matrix", imdb.get(0).getAsJsonObject().get("value").getAsString());
		assertEquals("Movie", imdb.get(0).getAsJsonObject().get("mediaType").getAsString());
	}

	@Test
	void autoCompleteTotalDropsAdultForNonAdultUser() throws Exception {
		String id = AMDB.getMovieFileDB().getMovieFileFromPartNo("QZTA-202").getFileUUID();
		// Marking QZTA-202 as Adult lets the next checks tell adult results from non-adult ones.
		assertEquals(200, post("/api/movieupdate", "fileId=" + id + "&col=mediaType&value=Adult").statusCode());
		String all = labels(json("/api/ac/total/AMDB?term=QZTA"));
		assertTrue(all.contains("QZTA-201|") && all.contains("QZTA-202|"), all);
		// Naming mediaType=Movie drops the Adult file even for the admin.
		assertFalse(labels(json("/api/ac/total/AMDB?mediaType=Movie&term=QZTA")).contains("QZTA-202"));
		assertEquals(200, postJson("/user/api/addUser", "{\"id\":\"api2-noadult\",\"password\":\"pw\",\"movie\":true}").statusCode());
		// A new CookieManager gives this client its own session, so the login below applies only
		// to it. The user has the movie right but no adult right.
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		send(c, "/logindo?user_id=api2-noadult&password=pw");
		String own = labels(JsonParser.parseString(send(c, "/api/ac/total/AMDB?term=QZTA").body()).getAsJsonArray());
		assertTrue(own.contains("QZTA-201|") && !own.contains("QZTA-202"), own);
	}

	@Test
	void autoCompleteErrors() throws Exception {
		assertEquals(400, get("/api/ac/total/MediaDB?term=x").statusCode());
		// An unknown field, or one holding quote and comment characters, yields an empty array
		// rather than an error.
		assertEquals("[]", get("/api/ac/movie/AMDB?field=nosuchcol&term=QZAC").body());
		assertEquals("[]", get("/api/ac/movie/AMDB?field=title%22--&term=QZAC").body());
		assertEquals("[]", get("/api/ac/api/auto/imdb?term=api2-none").body());
	}

	/**
	 * Sends through the given client, so its cookies, and with them its session, go along.
	 */
	static HttpResponse<String> send(HttpClient c, String path) throws Exception {
		return c.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Returns the row for the id from the user list, or null.
	 */
	static JsonObject user(String id) throws Exception {
		for (var e : json("/user/api/list"))
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
		return null;
	}

	@Test
	void usersAndLogin() throws Exception {
		assertEquals(200, postJson("/user/api/addUser", "{\"id\":\"api2-user\",\"password\":\"pw1\",\"movie\":true}").statusCode());
		// Reusing an existing id gives 400 with a message that names the id.
		HttpResponse<String> dup = postJson("/user/api/addUser", "{\"id\":\"api2-user\"}");
		assertEquals(400, dup.statusCode());
		assertEquals("api2-user 는 이미 존재하는 ID입니다. 다른 아이디를 사용해주세요.", dup.body());
		JsonObject u = user("api2-user");
		assertTrue(u.get("movie").getAsBoolean());
		assertFalse(u.get("admin").getAsBoolean());

		assertEquals(200, get("/user/api/update?id=api2-user&col=password&value=pw2").statusCode());
		// Each flag is flipped from its current value and read back at once, so the check holds
		// whatever the defaults are.
		String[] flags = { "movie", "tv", "adult", "adultDB", "adultImage", "image", "music", "document", "play", "download", "dashboard" };
		for (String f : flags) {
			boolean v = !u.get(f).getAsBoolean();
			assertEquals(200, get("/user/api/update?id=api2-user&col=" + f + "&value=" + v).statusCode());
			assertEquals(v, user("api2-user").get(f).getAsBoolean(), f);
		}
		assertEquals("pw2", user("api2-user").get("password").getAsString());

		// own session: the shared one stays the local admin
		CookieManager cm = new CookieManager();
		HttpClient c = HttpClient.newBuilder().cookieHandler(cm).build();
		// Each row holds an id, a password and the expected message: an empty id, a password of
		// '+', and the old password pw1, which stopped matching when the password was updated to
		// pw2.
		String[][] fails = { { "", "pw2", "아이디를 입력하세요." }, { "api2-user", "+", "패스워드를 입력하세요." },
				{ "api2-user", "pw1", "로그인 정보가 일치하지 않습니다." } };
		for (String[] f : fails) {
			JsonObject r = JsonParser.parseString(send(c, "/logindo?user_id=" + f[0] + "&password=" + f[1]).body()).getAsJsonObject();
			assertFalse(r.get("login").getAsBoolean());
			assertEquals(f[2], r.get("msg").getAsString());
		}
		assertFalse(send(c, "/user/list").body().contains("Admin만 접근"), "local client starts as admin");
		// The cookies before login, kept to compare with those after it.
		String sid = cm.getCookieStore().getCookies().toString();
		assertEquals("{\"login\":true,\"msg\":\"로그인 성공\"}", send(c, "/logindo?user_id=api2-user&password=pw2").body());
		assertNotEquals(sid, cm.getCookieStore().getCookies().toString(), "session id renewed at login");
		assertTrue(send(c, "/user/list").body().contains("Admin만 접근 가능한 페이지입니다."), "session user is now api2-user");
		// the user APIs refuse a non-admin too
		for (String p : new String[] { "/user/api/list", "/user/api/update?id=admin&col=password&value=x", "/user/api/delete?id=admin" })
			assertEquals(403, send(c, p).statusCode(), p);
		assertEquals(403, c.send(HttpRequest.newBuilder(URI.create(url("/user/api/addUser"))).POST(HttpRequest.BodyPublishers
				.ofString("{\"id\":\"api2-adm\",\"admin\":true}")).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
		// The admin password is still empty and api2-adm is absent, so the refused calls changed
		// nothing.
		assertEquals("", user("admin").get("password").getAsString());
		assertNull(user("api2-adm"));

		assertEquals(200, get("/user/api/delete?id=api2-user").statusCode());
		assertNull(user("api2-user"));
	}

	@Test
	void userUpdateErrors() throws Exception {
		// A missing id or value and an unknown column give 400, an unknown user gives 404, and
		// admin's movie right stays true.
		assertEquals(400, get("/user/api/update?col=movie&value=true").statusCode());
		assertEquals(400, get("/user/api/update?id=admin&col=movie").statusCode());
		assertEquals(404, get("/user/api/update?id=api2-nobody&col=movie&value=true").statusCode());
		assertEquals(400, get("/user/api/update?id=admin&col=nosuch&value=true").statusCode());
		assertTrue(user("admin").get("movie").getAsBoolean());
		assertEquals(400, get("/user/api/delete").statusCode());
	}
}
