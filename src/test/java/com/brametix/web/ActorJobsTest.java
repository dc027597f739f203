/*
 * Drives the actor endpoints over HTTP through TestApp and checks the results directly in the
 * databases through AMDB. It covers attaching and detaching actors on files, nation and actor
 * column updates, paging, rename, delete and error status codes. Test names start with api1. setUp
 * builds a shared pair of file ids. The first test builds its own pair, so its exact-list checks
 * do not see actors that other tests attach.
 */
package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ActorJobsTest {
	static List<String> ids;

	@BeforeAll
	static void setUp() throws Exception {
		ids = MediaJobsTest.ids(MediaJobsTest.folder("actor", "a.mp4", "b.mp4"));
	}

	static String add(String name) throws Exception {
		return add(name, ids);
	}

	/**
	 * The first id is sent as the base file and the second as the other selected file. The reply
	 * body is the base file's actor list as JSON, and any status other than 200 fails the calling
	 * test.
	 */
	static String add(String name, List<String> ids) throws Exception {
		HttpResponse<String> r = TestApp.post("/actor/api/addToMedia",
				"baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&entName=" + TestApp.enc(name));
		assertEquals(200, r.statusCode());
		return r.body();
	}

	static ActorEntity actor(String name) {
		return AMDB.getActorDB().getActorByName(name, DBType.AMDB);
	}

	/**
	 * Asks for page 1 with size 100000 so every Movie actor fits on one page, then returns the row
	 * whose entName matches, or null.
	 */
	static JsonObject listed(String name) throws Exception {
		HttpResponse<String> r = TestApp.get("/api/actor/list?mediaType=Movie&page=1&size=100000");
		assertEquals(200, r.statusCode());
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("data")) {
			if (name.equals(e.getAsJsonObject().get("entName").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	void addAndRemoveActorOnFiles() throws Exception {
		List<String> ids = MediaJobsTest.ids(MediaJobsTest.folder("actor", "c.mp4", "d.mp4"));
		// A fresh file pair has no actors, so the reply holds only the new name.
		assertEquals("[\"api1 배우\"]", add("api1 배우", ids));
		assertEquals(List.of("api1 배우"), MediaJobsTest.file(ids.get(1)).getEntNameList());
		ActorEntity a = actor("api1 배우");
		assertEquals("Movie", a.getEntType());
		assertEquals("내가 입력한 배우", a.getFlag());
		// One count for each of the two files the name was attached to.
		assertEquals(2, a.getWorkCnt());
		HttpResponse<String> r = TestApp.post("/actor/api/removeToMedia",
				"baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&entName=" + TestApp.enc("api1 배우"));
		assertEquals(200, r.statusCode());
		assertEquals("[]", r.body());
		assertTrue(MediaJobsTest.file(ids.get(0)).getEntNameList().isEmpty());
		assertTrue(MediaJobsTest.file(ids.get(1)).getEntNameList().isEmpty());
		// each file keeps its own actors
		TestApp.post("/actor/api/addToMedia", "baseFileId=" + ids.get(1) + "&entName=api1-own");
		add("api1 배우", ids);
		assertEquals(List.of("api1-own", "api1 배우"), MediaJobsTest.file(ids.get(1)).getEntNameList());
		TestApp.post("/actor/api/removeToMedia", "baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&entName=" + TestApp.enc("api1 배우"));
		assertEquals(List.of("api1-own"), MediaJobsTest.file(ids.get(1)).getEntNameList());
	}

	@Test
	void nationListAndUpdate() throws Exception {
		add("api1-nation");
		TestApp.post("/api/actor/update", "mediaType=Movie&entIdArr=api1-nation&col=entNation&value=api1국");
		// Column and value pairs. Each is written with its own request, and all are read back
		// after a fresh list call.
		String[][] cols = {{"sortNo", "7"}, {"nationGroup", "아시아"}, {"description", "설명"}};
		TestApp.get("/actor/api/nation/list/Movie"); // the list adds the actors' nations first
		for (String[] c : cols) {
			assertEquals(200, TestApp.post("/actor/api/nation/update",
					"mediaType=Movie&nationName=" + TestApp.enc("api1국") + "&col=" + c[0] + "&value=" + TestApp.enc(c[1])).statusCode());
		}
		HttpResponse<String> r = TestApp.get("/actor/api/nation/list/Movie");
		assertEquals(200, r.statusCode());
		JsonObject nation = null;
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonArray()) {
			if ("api1국".equals(e.getAsJsonObject().get("nationName").getAsString())) nation = e.getAsJsonObject();
		}
		assertNotNull(nation, r.body());
		for (String[] c : cols) assertEquals(c[1], nation.get(c[0]).getAsString());
	}

	@Test
	void actorListPagesRemotely() throws Exception {
		add("api1-list");
		assertNotNull(listed("api1-list"));
		// With size 1 each page holds one actor, so last_page equals the number of Movie actors. A
		// page past it still reports the same last_page, with empty data.
		JsonObject one = JsonParser.parseString(TestApp.get("/api/actor/list?mediaType=Movie&page=1&size=1").body()).getAsJsonObject();
		int last = one.get("last_page").getAsInt();
		assertTrue(last >= 1);
		assertEquals(1, one.getAsJsonArray("data").size());
		JsonObject past = JsonParser.parseString(TestApp.get("/api/actor/list?mediaType=Movie&size=1&page=" + (last + 1)).body()).getAsJsonObject();
		assertEquals(last, past.get("last_page").getAsInt());
		assertEquals(0, past.getAsJsonArray("data").size());
	}

	@Test
	void actorUpdateEachColumnAndRename() throws Exception {
		add("api1-upd");
		String[] cols = {"entNation", "entGubun", "myRate", "entNameKor", "entNameJap", "birthDate", "height", "bodySize",
				"cupSize", "debut", "desc"};
		// Column i gets the value i+1, so entNation is 1, height is 7 and desc is 11. The
		// read-back compares the same numbers as strings.
		for (int i = 0; i < cols.length; i++) {
			assertEquals(200, TestApp.post("/api/actor/update", "mediaType=Movie&entIdArr=api1-upd&col=" + cols[i] + "&value=" + (i + 1)).statusCode());
		}
		JsonObject json = listed("api1-upd");
		for (int i = 0; i < cols.length; i++) assertEquals(String.valueOf(i + 1), json.get(cols[i]).getAsString(), cols[i]);
		// A rename keeps the actor's other columns (entNation stays "1") and replaces the name in
		// the files' actor lists.
		assertEquals(200, TestApp.post("/api/actor/update", "mediaType=Movie&entIdArr=api1-upd&col=entName&value=api1-new").statusCode());
		assertNull(actor("api1-upd"));
		assertEquals("1", actor("api1-new").getEntNation());
		assertTrue(MediaJobsTest.file(ids.get(1)).getEntNameList().contains("api1-new"));
		assertFalse(MediaJobsTest.file(ids.get(1)).getEntNameList().contains("api1-upd"));
	}

	@Test
	void actorDeleteRemovesActorAndFileLinks() throws Exception {
		add("api1+del");
		// The name goes through TestApp.enc twice, and the delete must still find api1+del with
		// its '+'.
		assertEquals(200, TestApp.get("/api/actor/delete?entName=" + TestApp.enc(TestApp.enc("api1+del"))).statusCode());
		assertNull(actor("api1+del"));
		assertFalse(MediaJobsTest.file(ids.get(0)).getEntNameList().contains("api1+del"));
	}

	@Test
	void errorPaths() throws Exception {
		// A request without entName and one naming an unknown base file both get an empty body,
		// and the unknown base must not create an actor.
		assertEquals("", TestApp.post("/actor/api/addToMedia", "baseFileId=" + ids.get(0)).body());
		assertEquals("", TestApp.post("/actor/api/addToMedia", "baseFileId=nope&entName=api1-x").body());
		assertNull(actor("api1-x"));
		assertEquals(404, TestApp.post("/actor/api/removeToMedia", "baseFileId=nope&entName=x").statusCode());
		assertEquals(400, TestApp.post("/actor/api/nation/update", "mediaType=Movie&col=sortNo&value=1").statusCode());
		assertEquals(400, TestApp.post("/actor/api/nation/update", "mediaType=Movie&nationName=api1없음&col=sortNo&value=1").statusCode());
		add("api1-err");
		TestApp.post("/api/actor/update", "mediaType=Movie&entIdArr=api1-err&col=entNation&value=api1err국");
		TestApp.get("/actor/api/nation/list/Movie");
		assertEquals(400, TestApp.post("/actor/api/nation/update", "mediaType=Movie&nationName=api1err국&col=bogus&value=1").statusCode());
		// A non-numeric sortNo is expected to give 500, while an unknown column gives 400.
		assertEquals(500, TestApp.post("/actor/api/nation/update", "mediaType=Movie&nationName=api1err국&col=sortNo&value=x").statusCode());
		// The actor list refuses the Music media type with 400.
		assertEquals(400, TestApp.get("/api/actor/list?mediaType=Music").statusCode());
		assertEquals(404, TestApp.post("/api/actor/update", "mediaType=Movie&col=height&value=1").statusCode());
		assertEquals(404, TestApp.post("/api/actor/update", "mediaType=Movie&entIdArr=api1-none&col=height&value=1").statusCode());
		assertEquals(404, TestApp.get("/api/actor/delete?entName=").statusCode());
		// Encoded only once, the '%' in this name is expected to produce a 500.
		assertEquals(500, TestApp.get("/api/actor/delete?entName=" + TestApp.enc("api1 50%")).statusCode());
	}
}
