/*
 * Makes two two-second clips with ffmpeg in a temp folder and opens that folder in the movie view;
 * the file ids are then looked up by path. It also adds two Timeline rows for the AVI. Each test
 * then calls the running server over HTTP through the TestApp helpers and checks status codes,
 * bodies and headers. Local play is seen through the play list held by PlayListService, to which
 * StubEventBroker adds a file on PLAYER_RUN. That list outlives a single test, so counts are taken
 * per file path or compared before and after. Tests that replace the event broker or change the
 * display mode put them back in finally blocks.
 */
package com.brametix.web;

import static com.brametix.web.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.core.web.PlayListService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.stubs.StubEventBroker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Play, stream, timeline and config jobs on a real short video (data prefix api2-, part numbers QZPL-). */
class PlayConfigJobsTest {
	/**
	 * The file names carry the part numbers, so partNo=QZPL-101 below reaches the MP4.
	 */
	static Path dir, mp4, avi;
	static String mp4Id, aviId;

	@BeforeAll
	static void setUp() throws Exception {
		// start() returns at once if the server is already up, so it runs once per JVM.
		start();
		dir = Files.createTempDirectory("api2-play");
		mp4 = dir.resolve("QZPL-101.mp4");
		avi = dir.resolve("QZPL-102.avi");
		// Each clip is a 160x120 test pattern with a sine tone; -shortest stops at the shorter
		// input, and a non-zero ffmpeg exit fails setup.
		for (Path p : List.of(mp4, avi))
			assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120",
					"-f", "lavfi", "-i", "sine=duration=2", "-shortest", p.toString()).inheritIO().start().waitFor());
		// The file lookups below expect this folder view to have put both clips in the movie
		// database.
		assertEquals(200, get("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(dir.toString())).statusCode());
		mp4Id = AMDB.getMovieFileDB().getMovieFile(mp4.toString()).getFileUUID();
		aviId = AMDB.getMovieFileDB().getMovieFile(avi.toString()).getFileUUID();
		// Only tl1 has image bytes and a rate of 3; tl2 has no image, which mediaTimeline expects
		// to be left out. Both rows point at the AVI, so the MP4 has no timeline.
		sql(DBType.AMDB, "INSERT INTO Timeline (docId, mediaId, timeMs, timeStr, imageData, myRate) VALUES (?, ?, 1500, '00:00:01', ?, 3)",
				"api2-tl1", aviId, new byte[] { 1, 2, 3 });
		sql(DBType.AMDB, "INSERT INTO Timeline (docId, mediaId, timeMs, timeStr) VALUES ('api2-tl2', ?, 500, '00:00:00')", aviId);
	}

	/**
	 * Counts play-list entries whose path equals p; an entry is added on each PLAYER_RUN event.
	 */
	static long played(Path p) {
		return PlayListService.getInstance().getPlayList().stream().filter(e -> p.toString().equals(e.getFilePath())).count();
	}

	@Test
	void localPlayReachesPlayer() throws Exception {
		HttpResponse<String> r = get("/play/local?fileId=" + mp4Id);
		assertEquals(200, r.statusCode());
		assertEquals("로컬 플레이어 실행", r.body());
		assertEquals(1, played(mp4));
		String list = get("/play/list?fileId=" + mp4Id).body();
		assertTrue(list.contains("<tr class=\"custom-row selected\">") && list.contains("data-id=\"" + mp4Id), list);
		// The timeline id resolves to its media file, the AVI.
		assertEquals(200, get("/play/local?timelineId=api2-tl1").statusCode());
		assertEquals(1, played(avi));
		// The part number matches the MP4, so its count rises from 1 to 2.
		assertEquals(200, get("/play/local?partNo=QZPL-101").statusCode());
		assertEquals(2, played(mp4));
	}

	@Test
	void localPlayErrors() throws Exception {
		assertEquals(400, get("/play/local").statusCode());
		assertEquals(404, get("/play/local?fileId=api2-nofile").statusCode());
		assertEquals(404, get("/play/local?partNo=QZPL-999").statusCode());
		int size = PlayListService.getInstance().getPlayList().size();
		// An unknown timeline still answers 200 but adds nothing to the play list.
		assertEquals(200, get("/play/local?timelineId=api2-notl").statusCode());
		assertEquals(size, PlayListService.getInstance().getPlayList().size());
	}

	@Test
	void changeItemPostsEvent() throws Exception {
		List<Object> seen = new ArrayList<>();
		// Calls super.post so the stub still acts on the event, and keeps the payload of the
		// play-changed topic.
		EventBrokerUtil.setEventBroker(new StubEventBroker() {
			@Override
			public boolean post(String topic, Object data) {
				if (topic.equals("TOPIC_BRAMETIX/Player/PLAY_ITEM_CHANGED_FROM_PLAYLIST")) seen.add(data);
				return super.post(topic, data);
			}
		});
		try {
			HttpResponse<String> r = get("/play/changeItem?fileId=" + aviId);
			assertEquals(200, r.statusCode());
			assertEquals("플레이 미디어 변경", r.body());
			assertEquals(1, seen.size());
			assertTrue(seen.get(0).toString().contains("QZPL-102"), seen.get(0).toString());
			assertEquals(200, get("/play/changeItem?fileId=api2-nofile").statusCode());
			assertEquals(1, seen.size(), "unknown id posts nothing");
		} finally {
			// Puts back a plain broker so later tests do not record into seen.
			EventBrokerUtil.setEventBroker(new StubEventBroker());
		}
	}

	@Test
	void streamsFullAndRanges() throws Exception {
		byte[] all = Files.readAllBytes(mp4);
		int n = all.length;
		// Both stream paths must follow the same range rules.
		for (String path : List.of("/play/stream?fileId=", "/play/stream2?fileId=")) {
			HttpResponse<byte[]> r = getBytes(path + mp4Id, null);
			assertEquals(200, r.statusCode(), path);
			assertEquals("video/mp4", r.headers().firstValue("Content-Type").orElse(""));
			assertArrayEquals(all, r.body(), path);
			// Ranges are inclusive: 10-99 is 90 bytes, which is copyOfRange(all, 10, 100).
			r = getBytes(path + mp4Id, "bytes=10-99");
			assertEquals(206, r.statusCode());
			assertEquals("bytes 10-99/" + n, r.headers().firstValue("Content-Range").orElse(""));
			assertArrayEquals(Arrays.copyOfRange(all, 10, 100), r.body(), path);
			r = getBytes(path + mp4Id, "bytes=50-");
			assertArrayEquals(Arrays.copyOfRange(all, 50, n), r.body(), path);
			// An end past the file is clamped to n - 1.
			r = getBytes(path + mp4Id, "bytes=100-" + (n + 500));
			assertEquals("bytes 100-" + (n - 1) + "/" + n, r.headers().firstValue("Content-Range").orElse(""), "end clamped");
			// A suffix range takes the last 100 bytes, from n - 100 to n - 1.
			r = getBytes(path + mp4Id, "bytes=-100");
			assertEquals("bytes " + (n - 100) + "-" + (n - 1) + "/" + n, r.headers().firstValue("Content-Range").orElse(""), path);
			assertArrayEquals(Arrays.copyOfRange(all, n - 100, n), r.body(), path);
		}
		assertEquals(404, getBytes("/play/stream?fileId=api2-nofile", null).statusCode());
		// For an unknown id, stream2 is only checked for an empty body, not for its status.
		assertEquals(0, getBytes("/play/stream2?fileId=api2-nofile", null).body().length);
	}

	@Test
	void aviThroughFfmpeg() throws Exception {
		HttpResponse<byte[]> r = getBytes("/play/stream?fileId=" + aviId, null);
		assertEquals(200, r.statusCode());
		assertEquals("video/mp4", r.headers().firstValue("Content-Type").orElse(""));
		// Bytes 4 to 7 of an MP4 file hold the box type "ftyp", which shows the AVI was
		// transcoded.
		assertEquals("ftyp", new String(r.body(), 4, 4));
		// a byte range of the AVI is no range of the transcoded stream: the whole stream comes
		HttpResponse<byte[]> part = getBytes("/play/stream?fileId=" + aviId, "bytes=3000-3999");
		assertEquals(200, part.statusCode());
		assertEquals(r.body().length, part.body().length);
		r = getBytes("/streamxxxxx?fileId=" + aviId, null);
		assertEquals(200, r.statusCode());
		assertEquals("video/mp2t", r.headers().firstValue("Content-Type").orElse(""));
		// MPEG-TS packets are 188 bytes long and each starts with the sync byte 0x47, so this
		// checks the first two packets.
		assertEquals(0x47, r.body()[0]);
		assertEquals(0x47, r.body()[188]);
		assertEquals(404, getBytes("/streamxxxxx?fileId=api2-nofile", null).statusCode());
	}

	@Test
	void mediaTimeline() throws Exception {
		HttpResponse<String> r = get("/media/timeline?fileId=" + aviId);
		assertEquals(200, r.statusCode());
		JsonArray a = JsonParser.parseString(r.body()).getAsJsonArray();
		assertEquals(1, a.size(), "rows without image are left out");
		JsonObject t = a.get(0).getAsJsonObject();
		assertEquals("00:00:01", t.get("timeStr").getAsString());
		assertEquals("api2-tl1", t.get("timelineId").getAsString());
		assertEquals(3, t.get("myRate").getAsInt());
		assertEquals(Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }), t.get("image64").getAsString());
		// The MP4 has no timeline rows, so the result is 204.
		assertEquals(204, get("/media/timeline?fileId=" + mp4Id).statusCode());
	}

	@Test
	void webConfigAndDisplayMode() throws Exception {
		HttpResponse<String> r = post("/config/webconfigupdate", "hideAdult=true&hideImage=true&hideFav=true&hideRecent=true");
		assertEquals(200, r.statusCode());
		assertEquals("", r.body());
		// Splitting on the checked marker gives one piece more than the number of matches, so 4
		// means all four posted flags were read back.
		assertEquals(4, get("/config/webconfig").body().split("value=\"true\" checked").length - 1, "flags read back");
		String view = "/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(dir.toString());
		assertTrue(get(view).body().contains("<title>갤러리</title>"));
		try {
			assertEquals(200, get("/config/displaymodechange?displaymode=Table").statusCode());
			assertTrue(get(view).body().contains("<title>테이블</title>"));
			get("/config/displaymodechange?displaymode=NoSuchMode");
			assertTrue(get(view).body().contains("<title>테이블</title>"), "bad mode keeps the mode");
			get("/config/displaymodechange?displaymode=Timeline");
			assertTrue(get(view).body().contains("<title>타임라인</title>"));
		} finally {
			get("/config/displaymodechange?displaymode=Gallery");
		}
		// The finally block has reset the mode to Gallery.
		assertTrue(get(view).body().contains("<title>갤러리</title>"));
	}
}
