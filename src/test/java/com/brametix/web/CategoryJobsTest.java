/*
 * Tests the category endpoints over HTTP through TestApp. It covers attaching and removing
 * categories on pairs of files, the per-file detail, the per-category file report, column updates,
 * rename, delete and error replies. Each test gets its own pair of file ids from files(), and
 * category names start with api1.
 */
package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

class CategoryJobsTest {
	static String add(List<String> ids, String name) throws Exception {
		// The first id is the base file and the second the other selected file. The reply is the
		// base file's category list as JSON.
		HttpResponse<String> r = TestApp.post("/category/addToMedia",
				"baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&categoryName=" + TestApp.enc(name));
		assertEquals(200, r.statusCode());
		return r.body();
	}

	static List<String> files() throws Exception {
		return MediaJobsTest.ids(MediaJobsTest.folder("cate", "a.mp4", "b.mp4"));
	}

	/** the category's row in /category/api/list/Movie, or null */
	static JsonObject listed(String name) throws Exception {
		HttpResponse<String> r = TestApp.get("/category/api/list/Movie");
		assertEquals(200, r.statusCode());
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonArray()) {
			if (name.equals(e.getAsJsonObject().get("categoryName").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	void addShowAndRemoveCategoryOnFiles() throws Exception {
		List<String> ids = files();
		assertEquals("[\"api1-드라마\"]", add(ids, "api1-드라마"));
		assertEquals(List.of("api1-드라마"), MediaJobsTest.file(ids.get(1)).getCategoryList());
		HttpResponse<String> r = TestApp.get("/category/mediaCategoryDetail?mediaType=Movie&fileId=" + ids.get(0));
		assertEquals(200, r.statusCode());
		// Each detail row carries the name and the Korean name, which is empty when never set.
		assertEquals("[{\"categoryName\":\"api1-드라마\",\"categoryNameKor\":\"\"}]", r.body());
		// Removal takes the name in the parameter "name", not in categoryName as when adding, and
		// replies with the base file's remaining list.
		r = TestApp.post("/category/removeToMedia", "baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&name=" + TestApp.enc("api1-드라마"));
		assertEquals("[]", r.body());
		assertTrue(MediaJobsTest.file(ids.get(1)).getCategoryList().isEmpty());
		assertEquals("[]", TestApp.get("/category/mediaCategoryDetail?mediaType=Movie&fileId=" + ids.get(0)).body());
		// each file keeps its own categories
		TestApp.post("/category/addToMedia", "baseFileId=" + ids.get(1) + "&categoryName=api1-own");
		add(ids, "api1-드라마");
		assertEquals(List.of("api1-own", "api1-드라마"), MediaJobsTest.file(ids.get(1)).getCategoryList());
		TestApp.post("/category/removeToMedia", "baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&name=" + TestApp.enc("api1-드라마"));
		assertEquals(List.of("api1-own"), MediaJobsTest.file(ids.get(1)).getCategoryList());
	}

	@Test
	void reportCountsFilesPerCategory() throws Exception {
		add(files(), "api1-report");
		HttpResponse<String> r = TestApp.get("/category/api/report/Movie");
		assertEquals(200, r.statusCode());
		// data is 2 because the category is attached to both files of the pair.
		assertTrue(r.body().contains("{\"label\":\"api1-report\",\"data\":2}"), r.body());
	}

	@Test
	void listUpdateEachColumnRenameAndDelete() throws Exception {
		List<String> ids = files();
		add(ids, "api1-upd");
		JsonObject c = listed("api1-upd");
		assertEquals("Movie", c.get("categoryType").getAsString());
		// Request prefix that names the category by its id, reused for every update below.
		String id = "mediaType=Movie&categoryId=" + c.get("categoryId").getAsString();
		String[] cols = {"myRate", "categoryGroup", "categoryNameKor", "desc"};
		// Column i gets the value i+1, so categoryNameKor ends up as "3", which the rename must
		// keep.
		for (int i = 0; i < cols.length; i++) {
			assertEquals(200, TestApp.post("/category/api/update", id + "&col=" + cols[i] + "&value=" + (i + 1)).statusCode());
		}
		c = listed("api1-upd");
		for (int i = 0; i < cols.length; i++) assertEquals(String.valueOf(i + 1), c.get(cols[i]).getAsString(), cols[i]);
		assertEquals(200, TestApp.post("/category/api/update", id + "&col=categoryName&value=api1-new").statusCode());
		assertNull(listed("api1-upd"));
		assertEquals("3", listed("api1-new").get("categoryNameKor").getAsString());
		// The rename also rewrites the name in the files' category lists.
		assertEquals(List.of("api1-new"), MediaJobsTest.file(ids.get(1)).getCategoryList());
		assertEquals(200, TestApp.post("/category/api/delete", "categoryType=Movie&categoryName=api1-new").statusCode());
		assertNull(listed("api1-new"));
		assertTrue(MediaJobsTest.file(ids.get(0)).getCategoryList().isEmpty());
	}

	@Test
	void errorPaths() throws Exception {
		List<String> ids = files();
		// A missing name or an unknown base file gives an empty body rather than an error status,
		// and an unknown file's detail is an empty array.
		assertEquals("", TestApp.post("/category/addToMedia", "baseFileId=" + ids.get(0)).body());
		assertEquals("", TestApp.post("/category/addToMedia", "baseFileId=nope&categoryName=x").body());
		assertEquals("", TestApp.post("/category/removeToMedia", "baseFileId=nope&name=x").body());
		assertEquals("[]", TestApp.get("/category/mediaCategoryDetail?mediaType=Movie&fileId=nope").body());
		HttpResponse<String> r = TestApp.post("/category/api/update", "mediaType=Movie&col=desc&value=1");
		assertEquals(400, r.statusCode());
		assertEquals("카테고리 ID 누락", r.body());
		// An unknown category id gets this message, while a missing id gets 400 with a message of
		// its own.
		assertEquals("카테고리 정보 오류", TestApp.post("/category/api/update", "mediaType=Movie&categoryId=nope&col=desc&value=1").body());
		add(ids, "api1-err");
		String id = listed("api1-err").get("categoryId").getAsString();
		r = TestApp.post("/category/api/update", "mediaType=Movie&categoryId=" + id + "&col=bogus&value=1");
		assertEquals(400, r.statusCode());
		assertEquals("업데이트 항목 오류", r.body());
		// an empty new name renames nothing
		assertEquals(200, TestApp.post("/category/api/update", "mediaType=Movie&categoryId=" + id + "&col=categoryName&value=").statusCode());
		assertNotNull(listed("api1-err"));
		// Deleting with an empty name gives 400 with a message.
		r = TestApp.post("/category/api/delete", "categoryType=Movie&categoryName=");
		assertEquals(400, r.statusCode());
		assertEquals("카테고리 이름 입력 필요", r.body());
	}
}
