/*
 * Requests the server's HTML pages, and a few JSON endpoints they call, and checks each body for
 * expected fragments through page. data() builds the shared fixtures. It syncs a temp library with
 * two movie files, rewrites one file's row with the fixed id pages-f1, a title, an actor, a
 * category, group 9401 and a length of 125 s, and adds matching MyGroup, Actor, Category and
 * Timeline rows plus a MediaDB Movie row PAGES-777. Most tests look for these values, so changing
 * data() affects many of them. Requests come from the loopback address, except in
 * remoteClientGetsErrorPages.
 */
package com.brametix.web;

import static com.brametix.web.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.IDBConnection.DBType;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each page opens on the started program and shows the data its handler hands it. */
class PagesTest {
	static Path lib;
	static String f1;

	/** GETs a page, checks 200 and that every piece is in the body */
	static String page(String path, String... pieces) throws Exception {
		// get gives the body as a String; a failure message names the missing fragment and
		// includes the whole body.
		var r = get(path);
		assertEquals(200, r.statusCode(), path);
		for (String p : pieces) assertTrue(r.body().contains(p), path + " lacks " + p + "\n" + r.body());
		return r.body();
	}

	@BeforeAll
	static void data() throws Exception {
		start();
		lib = Files.createTempDirectory("pages-lib");
		f1 = lib.resolve("pages-AAA-001.mp4").toString();
		// The two files differ in name, extension and size, and only the first is given a title,
		// actor and group.
		Files.write(Path.of(f1), new byte[100]);
		Files.write(lib.resolve("pages-BBB-002.mkv"), new byte[200]);
		// the folder page syncs the folder into MovieFile
		page("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(lib.toString()));
		sql(DBType.AMDB, "INSERT INTO MyGroup (groupId, groupName, mediaType) VALUES (9401, 'pages-Group', 'Movie')");
		// The row is found by filePath because the sync assigned its own UUID; setting fileUUID to
		// pages-f1 lets later URLs refer to it. List columns hold values in the ~value~ form.
		sql(DBType.AMDB, "UPDATE MovieFile SET fileUUID = 'pages-f1', title = 'pages-Title One', entName = '~pages-Actor~',"
				+ " category = '~pages-Cat~', myGroup = '~9401~', videoLength = 125 WHERE filePath = ?", f1);
		sql(DBType.AMDB, "INSERT INTO Actor (entId, entName, entType, entNation, entGubun, fav) VALUES"
				+ " ('pages-Actor', 'pages-Actor', 'Movie', 'pages-Nation', 'pages-Gubun', 1)");
		sql(DBType.AMDB, "INSERT INTO Category (categoryId, categoryType, categoryName) VALUES ('pages-c1', 'Movie', 'pages-Cat')");
		sql(DBType.AMDB, "INSERT INTO Timeline (docId, mediaId, timeMs, timeStr, userType, mediaType)"
				+ " VALUES ('pages-t1', 'pages-f1', 5000, '00:00:05', 1, 'Movie')");
		sql(DBType.MediaDB, "INSERT INTO Movie (partNo, title, entName, mediaType) VALUES ('PAGES-777', 'pages-DB Title', '~pages-Actor~', 'Movie')");
	}

	@Test
	void homeLoginHelp() throws Exception {
		// With rpc=true the home page links back to itself with the flag and shows the RPC mode
		// label.
		page("/index?rpc=true", "href=\"/index?rpc=true\"", "RPC 모드");
		page("/", "href=\"/\"", "/folder/index/Movie");
		page("/login", "action=\"/logindo\"", "name=\"user_id\"", "id=\"msg\"");
		page("/help/index", "<h2>도움말</h2>");
		page("/help/menu", "<h2>메뉴 안내</h2>");
	}

	@Test
	void dashboard() throws Exception {
		// current versions from the program, latest from the stand-in's version info, index counts
		String b = page("/dashboard", "<td>1.0.0</td>", "https://example.org/brametix/history", "<h3>인덱스 상태</h3>");
		// Three numeric cells in a row are the index counts.
		assertTrue(Pattern.compile("<td>\\d+</td><td>\\d+</td><td>\\d+</td>").matcher(b).find(), b);
		// sizes are summed before the GiB division: two 600 MB songs count
		String music = "(?s).*\"Music\",\"reportCnt\":(\\d+).*";
		long before = Long.parseLong(page("/api/report/filesize").replaceAll(music, "$1"));
		// Each 600,000,000-byte file is below 2^30 = 1,073,741,824, but together they make 1.2e9
		// bytes, enough to raise the whole-GiB total by at least one.
		sql(DBType.AMDB, "INSERT INTO MusicFile (filePath, fileSize) VALUES ('/pages/1.mp3', 600000000), ('/pages/2.mp3', 600000000)");
		assertTrue(Long.parseLong(page("/api/report/filesize").replaceAll(music, "$1")) > before);
	}

	@Test
	void groupActorCategoryGalleries() throws Exception {
		// Group 9401 holds only pages-f1, so the other file must not appear.
		String g = page("/mediaview/obj/mygroup?groupId=9401&mediaType=Movie", "pages-Title One", "(전체 1)");
		assertFalse(g.contains("BBB-002"), g);
		page("/mediaview/obj/actor?entName=pages-Actor&mediaType=Movie", "pages-Title One", "(전체 1)");
				page("/mediaview/obj/category?categoryName=pages-Cat&mediaType=Movie", "pages-Title One", "(전체 1)");
	}

	@Test
	void searchGallery() throws Exception {
		// The search term is echoed back into the form's value attribute.
		String b = page("/mediaview/search?mediaType=Movie&search=true&term=pages-Title", "pages-Title One", "value=\"pages-Title\"");
		assertFalse(b.contains("BBB-002"), b);
	}

	/** the page's param id (each view stores the entity again under a new id) */
	static String pId(String body) {
		// Matches pId both as a URL parameter (pId=123) and as a script assignment (pId = 123).
		Matcher m = Pattern.compile("pId(?:=| = )(\\d+)").matcher(body);
		assertTrue(m.find(), body);
		return m.group(1);
	}

	@Test
	void galleryTableTimelineByParam() throws Exception {
		String pId = pId(page("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(lib.toString())));
		// table and timeline list the rows of /api/mediaList for their own param id
		// a Movie table has the director column and only the non-adult media groups
		String table = page("/mediaview/table?mediaType=Movie&pId=" + pId, "\\uAC10\\uB3C5", "/api/mediaList?", "Documentary");
		assertFalse(table.contains("Censored"), table);
		// The table's own pId, not the gallery's, is what fetches the rows.
		assertTrue(get("/api/mediaList?mediaType=Movie&page=1&size=25&pId=" + pId(table)).body().contains("pages-Title One"));
		String tl = page("/mediaview/timeline?mediaType=Movie&pId=" + pId, "/media/timeline?fileId=", "calc(100vh - 73px)");
		assertTrue(get("/api/mediaList?mediaType=Movie&page=1&size=25&pId=" + pId(tl)).body().contains("pages-Title One"));
	}

	@Test
	void mediaDBPagesNeedAuth() throws Exception {
		// Without authentication the MediaDB search shows the auth message along with the media
		// type.
		page("/mediaview/search?dbType=mediadb&mediaType=Movie&search=true&term=pages", "인증이 필요합니다", "(Movie)");
	}

	@Test
	void movieInfo() throws Exception {
		// The 125 s length is shown as 00:02:05, and a file without a cover or thumb gets the
		// placeholder images.
		String b = page("/movie/info?fileId=pages-f1", "pages-Title One", "00:02:05", "/static/images/nocover.png",
				"/static/images/thumb_blank.jpg", "entName=pages-Actor", "pages-Nation");
		assertTrue(b.contains(f1), b);
		// A part number that exists only in MediaDB is shown from the Movie row there.
		page("/movie/info?partNo=PAGES-777", "pages-DB Title", "PAGES-777", "entName=pages-Actor");
		page("/movie/info2?fileId=pages-f1", "/movie/info?fileId=pages-f1");
	}

	@Test
	void actorLists() throws Exception {
		page("/actor/index/Movie", "Movie 배우", "/actor/list/Movie?viewType=nation");
		// The list shows the actor's title count together with the nation from the Actor row.
		page("/actor/list/Movie", "<b>pages-Actor</b>", "1편 pages-Nation", "/static/images/actor/blankUser.png");
		page("/actor/list/Movie?viewType=fav", "<b>pages-Actor</b>");
		page("/actor/list/Movie?viewType=nation", "<summary>pages-Nation (1)</summary>");
		page("/actor/list/Movie?viewType=entGubun", "<summary>pages-Gubun (1)</summary>");
		// The tag view puts pages-Actor under a P heading.
		page("/actor/list/Movie?viewType=tag", "<summary>P (", "<b>pages-Actor</b>");
	}

	@Test
	void actorTablesAndInfo() throws Exception {
		page("/actor/table/Movie?root=true", "Movie 배우 관리", "/api/actor/list?", "calc(100vh - 45px)");
		page("/actor/nation/manage/Movie", "Movie 국적 관리", "/actor/api/nation/list/", "calc(100vh - 108px)");
		page("/actor/info/pages-f1", "<h3>pages-Title One</h3>", "var fileId = \"pages-f1\"", "pages-Nation");
	}

	@Test
	void categoryPages() throws Exception {
		page("/category/chart/Movie", "Movie 카테고리", "/category/api/report/");
		assertTrue(get("/category/api/report/Movie").body().contains("pages-Cat"));
		page("/category/manage/Movie", "Movie 카테고리 관리", "/category/api/list/");
		page("/category/mediacategory?mediaType=Movie&fileId=pages-f1", "fileId = \"pages-f1\"", "/category/mediaCategoryDetail?");
	}

	@Test
	void folderAndGroupPages() throws Exception {
		page("/folder/index/Movie", "Movie 폴더", "/api/tree/folder/");
		assertTrue(get("/api/tree/folder/Movie").body().contains(lib.getFileName().toString()));
		page("/folder/manage/Movie", "Movie 폴더 관리", "/folder/api/list?");
		page("/mygroup/index/Movie", "Movie 마이그룹", "/api/tree/mygroup/");
		assertTrue(get("/api/tree/mygroup/Movie").body().contains("pages-Group"));
		page("/mygroup/inMedia?mediaType=Movie&fileId=pages-f1", "fileId = \"pages-f1\"", "/mygroup/api/inMedia?");
	}

	@Test
	void searchPages() throws Exception {
		page("/search/index/AMDB?mediaType=Movie", "AMDB 검색", "action=\"/mediaview/search\"",
				"<option value=\"Movie\" selected=\"selected\">", "value=\"" + java.time.Year.now() + "\"");
		page("/search/total/go?searchType=Movie&term=pages-Title", "pages-Title One");
		page("/search/total/go?searchType=Music&term=pages-Song", "음악 통합검색", "pages-Song");
	}

	@Test
	void imageGallery() throws Exception {
		Path dir = Files.createTempDirectory("pages-img");
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// One 4x4 image is reused for both files and for every zip entry.
		for (String n : new String[] { "a.png", "b.png" }) ImageIO.write(img, "png", dir.resolve(n).toFile());
		Path zip = dir.resolve("pages.zip");
		try (var out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String n : new String[] { "z1.png", "z2.png", "z3.png" }) {
				out.putNextEntry(new ZipEntry(n));
				// ImageIO.write leaves the stream open, so it writes into the current entry and
				// the next putNextEntry starts the following one.
				ImageIO.write(img, "png", out);
			}
		}
		// lastViewPath z3.png is the third entry, so the gallery starts at index 2.
		sql(DBType.AMDB, "INSERT INTO ImageFileNew (filePath, fileName, lastViewPath) VALUES (?, 'pages.zip', 'z3.png')", zip.toString());
		// zip: entries through /localimg, the last viewed entry's index
		page("/image/gallery?filePath=" + enc(zip.toString()), "title=\"z2.png\"", "fileName=z3.png", "Math.max(0, 2)");
		// A plain folder has no last view, so -1 is clamped to 0. A file path opens its folder at
		// that file, and b.png follows a.png, giving index 1.
		page("/image/gallery?filePath=" + enc(dir.toString()), "title=\"a.png\"", "/localimg?filePath=", "Math.max(0, -1)");
		page("/image/gallery?filePath=" + enc(dir.resolve("b.png").toString()), "title=\"b.png\"", "Math.max(0, 1)");
		// A path that does not exist gets the 400 page with the missing-file message.
		page("/image/gallery?filePath=" + enc(dir.resolve("none.png").toString()), "400 잘못된 요청", "파일이 존재하지 않습니다.");
		// The remote src is routed through /imgurl, with the & escaped as &amp; in the HTML.
		page("/previewimage?type=url&fixed=true&src=" + enc("http://127.0.0.1/pages.jpg"), "/imgurl?type=url&amp;url=", "max-height:95vh");
	}

	@Test
	void timelineAndPlayPages() throws Exception {
		// The 5000 ms timeline entry is shown as 00:00:05.
		page("/mytimeline/Movie", "<b>00:00:05</b>", "pages-Title One", "timelineId=pages-t1", "/static/images/thumb_blank.jpg");
		// Without a timeline id the player starts at -1, and with pages-t1 it starts at 5 s.
		page("/play/web?fileId=pages-f1", "src=\"/play/stream2?fileId=pages-f1\"", "time: 5,", "형식: mp4", "start = -1");
		page("/play/web?fileId=pages-f1&timelineId=pages-t1", "start = 5");
		page("/play/videojs?fileId=pages-f1", "src=\"/play/stream2?fileId=pages-f1\"");
	}

	@Test
	void errorViews() throws Exception {
		// An unknown pId or group id gets the 400 page inside a 200 response.
		page("/mediaview/gallery?mediaType=Movie&pId=987654321", "400 잘못된 요청");
		page("/mediaview/obj/mygroup?groupId=987654&mediaType=Movie", "400 잘못된 요청");
	}

	@Test
	void configAndUserPages() throws Exception {
		// the local client (127.0.0.1) is the admin with the settings page
		page("/config/webconfig", "action=\"/config/webconfigupdate\"", "name=\"hideAdult\"", "<option value=\"Gallery\" selected=\"selected\">");
		page("/user/list", "사용자 관리", "/user/api/list");
		// The user list API includes the admin account.
		assertTrue(get("/user/api/list").body().contains("\"admin\""));
	}

	@Test
	void remoteClientGetsErrorPages() throws Exception {
		// the server listens on every interface: come in over this machine's non-loopback address
		String remote = remoteUrl("/config/webconfig");
		// Skipped, not failed, when the machine has no non-loopback address.
		org.junit.jupiter.api.Assumptions.assumeTrue(remote != null, "no non-loopback address");
		var r = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(URI.create(remote)).build(),
				java.net.http.HttpResponse.BodyHandlers.ofString());
		// The remote client gets status 200 with a page saying the settings can be reached only
		// from the local machine.
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("로컬 컴퓨터에서만 접근 가능한 페이지입니다."), r.body());
	}
}
