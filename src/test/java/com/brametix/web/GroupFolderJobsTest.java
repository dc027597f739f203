/*
 * Tests my-group assignment on files, the my-group and folder tree JSON, and per-column folder
 * settings over HTTP through TestApp. setUp reuses MediaJobsTest helpers to sync a temp folder
 * holding a.mp4 and b.mp4 and to get their ids in file name order. It then adds the sub/deep and
 * sub2 subfolders, inserts an api1-root group with an api1-child group under it, and reads the
 * root's id back from the tree API. All tests share these static rows and ids.
 */
package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.IDBConnection.DBType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GroupFolderJobsTest {
	static Path dir;
	static List<String> ids;
	static String rootId;

	@BeforeAll
	static void setUp() throws Exception {
		dir = MediaJobsTest.folder("group", "a.mp4", "b.mp4");
		Files.createDirectories(dir.resolve("sub/deep"));
		Files.createDirectories(dir.resolve("sub2"));
		ids = MediaJobsTest.ids(dir);
		TestApp.sql(DBType.AMDB, "INSERT INTO MyGroup (groupName, mediaType) VALUES ('api1-root', 'Movie')");
		// INSERT ... SELECT takes the parent id from the api1-root row, so that row has to be
		// inserted first.
		TestApp.sql(DBType.AMDB, "INSERT INTO MyGroup (groupName, mediaType, parentGroupId) SELECT 'api1-child', 'Movie', groupId"
				+ " FROM MyGroup WHERE groupName = 'api1-root'");
		// The unparameterised tree lists only top-level groups, which is where api1-root appears.
		rootId = find("/api/tree/mygroup/Movie", "text", "api1-root").get("id").getAsString();
	}

	/** the JSON array element whose key has the value, or null */
	static JsonObject find(String path, String key, String value) throws Exception {
		// Asserts 200 and returns the first element that matches; every element must have the key,
		// because get returns null for a missing key and getAsString then throws.
		HttpResponse<String> r = TestApp.get(path);
		assertEquals(200, r.statusCode());
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonArray()) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	/**
	 * The icon is checked as a path under /static/images/node/.
	 */
	static void assertNode(JsonObject node, String text, boolean children, String type, String icon) {
		assertEquals(text, node.get("text").getAsString());
		assertEquals(children, node.get("children").getAsBoolean());
		assertEquals(type, node.get("type").getAsString());
		assertEquals("/static/images/node/" + icon, node.get("icon").getAsString());
	}

	@Test
	void myGroupAddListAndRemoveOnFiles() throws Exception {
		// baseFileId names file 0 and fileIdArr names file 1, so one request applies group id to
		// both files.
		String both = "baseFileId=" + ids.get(0) + "&fileIdArr=" + ids.get(1) + "&id=" + rootId;
		HttpResponse<String> r = TestApp.post("/mygroup/api/addToMedia", both);
		// The add response lists the group ids now on the base file, and file 1 gets the same
		// group.
		assertEquals("[\"" + rootId + "\"]", r.body());
		assertEquals(List.of(rootId), MediaJobsTest.file(ids.get(1)).getMyGroupList());
		// inMedia returns the groupId and groupName pairs for a file.
		r = TestApp.get("/mygroup/api/inMedia?mediaType=Movie&fileId=" + ids.get(0));
		assertEquals(200, r.statusCode());
		assertEquals("[{\"groupId\":\"" + rootId + "\",\"groupName\":\"api1-root\"}]", r.body());
		// The remove response is the base file's remaining list, empty here, and the group is
		// removed from file 1 as well.
		assertEquals("[]", TestApp.post("/mygroup/api/removeToMedia", both).body());
		assertTrue(MediaJobsTest.file(ids.get(1)).getMyGroupList().isEmpty());
		assertEquals("[]", TestApp.get("/mygroup/api/inMedia?mediaType=Movie&fileId=" + ids.get(0)).body());
		// each file keeps its own groups
		String childId = find("/api/tree/mygroup/Movie?id=" + rootId, "text", "api1-child").get("id").getAsString();
		// The child group is put on file 1 alone, so removing the root from both files later
		// leaves file 1 with only the child.
		TestApp.post("/mygroup/api/addToMedia", "baseFileId=" + ids.get(1) + "&id=" + childId);
		TestApp.post("/mygroup/api/addToMedia", both);
		assertEquals(List.of(childId, rootId), MediaJobsTest.file(ids.get(1)).getMyGroupList());
		TestApp.post("/mygroup/api/removeToMedia", both);
		assertEquals(List.of(childId), MediaJobsTest.file(ids.get(1)).getMyGroupList());
	}

	@Test
	void myGroupTreeRootsAndChildren() throws Exception {
		// The root node reports children true, type root and the movie folder icon, while the
		// child appears only when the root's id is given.
		assertNode(find("/api/tree/mygroup/Movie", "id", rootId), "api1-root", true, "root", "folder_movie16.png");
		assertNull(find("/api/tree/mygroup/Movie", "text", "api1-child"));
		JsonObject child = find("/api/tree/mygroup/Movie?id=" + rootId, "text", "api1-child");
		assertNode(child, "api1-child", false, "folder", "folder.png");
	}

	@Test
	void folderTreeRootsAndSubFolders() throws Exception {
		// Folder tree nodes use the full path as id and the folder name as text.
		assertNode(find("/api/tree/folder/Movie", "id", dir.toString()), dir.getFileName().toString(), true, "root", "folder_movie16.png");
		String sub = "/api/tree/folder/Movie?id=" + TestApp.enc(dir.toString());
		// sub has children because of sub/deep, while sub2 is empty.
		assertNode(find(sub, "id", dir.resolve("sub").toString()), "sub", true, "folder", "folder.png");
		assertNode(find(sub, "id", dir.resolve("sub2").toString()), "sub2", false, "folder", "folder.png");
	}

	@Test
	void folderListAndUpdateEachColumn() throws Exception {
		String path = "/folder/api/list?mediaType=Movie";
		// Each row gives the column to post, the value to post, the JSON key to read back (null
		// means the same as the column) and the value expected there (null means the posted
		// value). For example, useSync=false reads back as usePartNo -1.
		String[][] cols = {{"useSync", "false", "usePartNo", "-1"}, {"folderMediaGroupType", "api1-g", null, null},
				{"folderNameType", "api1-n", null, null}, {"folderNationType", "국적불명", null, "사용안함"}, {"sortNo", "5", null, null}};
		for (String[] c : cols) {
			assertEquals(200, TestApp.post("/folder/api/update", "path=" + TestApp.enc(dir.toString()) + "&col=" + c[0] + "&value=" + TestApp.enc(c[1])).statusCode());
			JsonObject f = find(path, "path", dir.toString());
			assertEquals(c[3] == null ? c[1] : c[3], f.get(c[2] == null ? c[0] : c[2]).getAsString(), c[0]);
		}
		// Setting useSync to true turns usePartNo to 0.
		TestApp.post("/folder/api/update", "path=" + TestApp.enc(dir.toString()) + "&col=useSync&value=true");
		assertEquals(0, find(path, "path", dir.toString()).get("usePartNo").getAsInt());
	}

	@Test
	void errorPaths() throws Exception {
		// A missing group id or an unknown file gets an empty JSON array rather than an error
		// status.
		assertEquals("[]", TestApp.post("/mygroup/api/addToMedia", "baseFileId=" + ids.get(0)).body());
		assertEquals("[]", TestApp.post("/mygroup/api/addToMedia", "baseFileId=nope&id=" + rootId).body());
		assertEquals("[]", TestApp.post("/mygroup/api/removeToMedia", "baseFileId=nope&id=" + rootId).body());
		assertEquals("[]", TestApp.get("/mygroup/api/inMedia?mediaType=Movie&fileId=nope").body());
		String p = "path=" + TestApp.enc(dir.toString());
		// A missing path, an empty value or an unknown path gets 404. An unknown column gets 400,
		// and a sortNo that is not a number gets 500.
		assertEquals(404, TestApp.post("/folder/api/update", "col=sortNo&value=1").statusCode());
		assertEquals(404, TestApp.post("/folder/api/update", p + "&col=sortNo&value=").statusCode());
		assertEquals(404, TestApp.post("/folder/api/update", "path=%2Fapi1-none&col=sortNo&value=1").statusCode());
		assertEquals(400, TestApp.post("/folder/api/update", p + "&col=bogus&value=1").statusCode());
		assertEquals(500, TestApp.post("/folder/api/update", p + "&col=sortNo&value=x").statusCode());
	}
}
