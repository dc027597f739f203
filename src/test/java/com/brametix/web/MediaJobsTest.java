/*
 * Tests folder sync, the paged media list, movie field updates and rating over HTTP. It also
 * provides static helpers that GroupFolderJobsTest calls from its own setUp. Opening a folder's
 * gallery page syncs the files on disk into AMDB MovieFile rows, and the helpers read those rows
 * straight from AMDB to check the result. setUp syncs a folder holding ABC-123.mp4, b.mkv and
 * notes.txt and keeps the ids in file name order.
 */
package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MediaJobsTest {
	/** no cookies: every request gets a fresh session in the default gallery mode */
	static final HttpClient fresh = HttpClient.newHttpClient();

	/** temp folder "api1-<name>" holding the given (empty) files */
	static Path folder(String name, String... files) throws Exception {
		// Starts the server here so callers in other test classes need no separate start; each
		// file holds the single character x.
		TestApp.start();
		Path dir = Files.createTempDirectory("api1-" + name);
		for (String f : files) Files.writeString(dir.resolve(f), "x");
		return dir;
	}

	/** opens the folder's gallery page (which syncs the folder) and returns the html */
	static String gallery(Path dir) throws Exception {
		// Sends through the cookie-less client, so no session state carries over between calls.
		HttpResponse<String> r = fresh.send(HttpRequest.newBuilder(URI.create(TestApp.url("/mediaview/obj/folder?mediaType=Movie&folderPath="
				+ TestApp.enc(dir.toString())))).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode());
		return r.body();
	}

	static List<MovieFileEntity> files(Path dir) {
		// Sorts the returned list in place, so it must be mutable.
		List<MovieFileEntity> list = AMDB.getMovieFileDB().getMovieFileInFolder(dir.toString(), false);
		// String.compareTo orders uppercase before lowercase, so ABC-123.mp4 comes before b.mkv
		// and takes index 0.
		list.sort((a, b) -> a.getFileName().compareTo(b.getFileName()));
		return list;
	}

	/** synced folder's file ids in file name order */
	static List<String> ids(Path dir) throws Exception {
		// The gallery request runs first so the rows exist before they are read.
		gallery(dir);
		return files(dir).stream().map(MovieFileEntity::getFileUUID).toList();
	}

	static MovieFileEntity file(String id) {
		return AMDB.getMovieFileDB().getMovieFileOneFromUUID(id);
	}

	static Path dir;
	static List<String> ids;

	@BeforeAll
	static void setUp() throws Exception {
		dir = folder("media", "ABC-123.mp4", "b.mkv", "notes.txt");
		ids = ids(dir);
	}

	@Test
	void folderSyncAddsNewAndDropsGoneFiles() throws Exception {
		Files.writeString(dir.resolve("c.avi"), "x");
		String html = gallery(dir);
		// notes.txt is not counted, so the three video files give a total of 3 and ABC-123.mp4
		// gets the part number ABC-123.
		assertTrue(html.contains("ABC-123") && html.contains("(전체 3)"), html);
		assertEquals(List.of("ABC-123.mp4", "b.mkv", "c.avi"), files(dir).stream().map(MovieFileEntity::getFileName).toList());
		assertEquals("ABC-123", files(dir).get(0).getPartNo());
		// The synced folder is registered with the Movie media type.
		assertEquals("Movie", AMDB.getFolderDB().getMyFileFolder(dir.toString()).get(0).getMediaType().name());
		// Deleting the file and reopening the page drops its row, bringing the total back to 2.
		Files.delete(dir.resolve("c.avi"));
		assertTrue(gallery(dir).contains("(전체 2)"));
		assertEquals(2, files(dir).size());
		String all = fresh.send(HttpRequest.newBuilder(URI.create(TestApp.url("/mediaview/obj/folder?mediaType=&folderPath="
				+ TestApp.enc(dir.toString())))).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(all.contains("ABC-123") && all.contains("(전체 2)"), "no media type: every type");
	}

	@Test
	void mediaListPagesAmdbAndRefusesMediaDb() throws Exception {
		// The gallery HTML carries the pId that /api/mediaList needs.
		Matcher m = Pattern.compile("pId=(\\d+)").matcher(gallery(dir));
		assertTrue(m.find());
		// With two files and size=1, page 2 is the last page and holds the second file in name
		// order, b.mkv.
		HttpResponse<String> r = TestApp.get("/api/mediaList?mediaType=Movie&page=2&size=1&pId=" + m.group(1));
		assertEquals(200, r.statusCode());
		JsonObject json = JsonParser.parseString(r.body()).getAsJsonObject();
		assertEquals(2, json.get("last_page").getAsInt());
		assertEquals(1, json.getAsJsonArray("data").size());
		assertEquals("b.mkv", json.getAsJsonArray("data").get(0).getAsJsonObject().get("fileName").getAsString());
		// The same request with dbType=MediaDB gets 204 with no list.
		assertEquals(204, TestApp.get("/api/mediaList?dbType=MediaDB&mediaType=Movie&pId=" + m.group(1)).statusCode());
	}

	@Test
	void movieUpdateStoresColumnAndAdultPartNoRule() throws Exception {
		// Repeating fileUUIDArr updates both files in a single request.
		String both = "fileUUIDArr=" + ids.get(0) + "&fileUUIDArr=" + ids.get(1);
		assertEquals(200, TestApp.post("/api/movieupdate", both + "&col=title&value=" + TestApp.enc("제목 api1")).statusCode());
		assertEquals("제목 api1", file(ids.get(0)).getTitle());
		assertEquals("제목 api1", file(ids.get(1)).getTitle());
		String id = ids.get(0);
		// The part number is stored as given, in lower case with an underscore.
		TestApp.post("/api/movieupdate", "fileId=" + id + "&col=partNo&value=abc_123");
		assertEquals("abc_123", file(id).getPartNo());
		// a non-Adult file keeps its part number when the group changes
		TestApp.post("/api/movieupdate", "fileId=" + id + "&col=mediaGroup&value=Censored");
		assertEquals("abc_123", file(id).getPartNo());
		// Once the file is Adult, changing mediaGroup rewrites the part number: abc_123 becomes
		// ABC-123.
		TestApp.post("/api/movieupdate", "fileId=" + id + "&col=mediaType&value=Adult");
		assertEquals(200, TestApp.post("/api/movieupdate", "fileId=" + id + "&col=mediaGroup&value=Censored").statusCode());
		assertEquals("Censored", file(id).getMediaGroup());
		assertEquals("ABC-123", file(id).getPartNo());
		// Restores mediaType to Movie so other tests see a Movie file.
		TestApp.post("/api/movieupdate", "fileId=" + id + "&col=mediaType&value=Movie");
	}

	@Test
	void myRateUpdateStoresRate() throws Exception {
		assertEquals(200, TestApp.get("/movie/myrateupdate?myRate=4&fileId=" + ids.get(1)).statusCode());
		assertEquals(4, file(ids.get(1)).getMyRate());
	}

	@Test
	void errorPaths() throws Exception {
		// A missing pId gets 400, and an update with no file id gets 204. An unknown file id gets
		// 404, and the fileUUID column gets 500 while the row is left in place.
		assertEquals(400, TestApp.get("/api/mediaList?mediaType=Movie").statusCode());
		assertEquals(204, TestApp.post("/api/movieupdate", "col=title&value=x").statusCode());
		assertEquals(404, TestApp.post("/api/movieupdate", "fileId=nope&col=title&value=x").statusCode());
		// the id column is refused: the file keeps its id
		assertEquals(500, TestApp.post("/api/movieupdate", "fileId=" + ids.get(1) + "&col=fileUUID&value=x").statusCode());
		assertNotNull(file(ids.get(1)));
		// A rating with no file id or an unknown id gets 404, while the info page for an unknown
		// id still gets 200.
		assertEquals(404, TestApp.get("/movie/myrateupdate?myRate=3").statusCode());
		assertEquals(404, TestApp.get("/movie/myrateupdate?myRate=3&fileId=nope").statusCode());
		assertEquals(200, TestApp.get("/movie/info?fileId=nope").statusCode(), "no record: an empty info page");
	}
}
