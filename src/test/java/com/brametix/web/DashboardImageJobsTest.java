/*
 * Tests the running server over HTTP, using helpers statically imported from TestApp, for four
 * areas: the dashboard file reports, the /imgurl and /localimg image endpoints, access limits for
 * a client on a non-loopback address, and /addtocart. setUp starts the server once and makes a
 * temp directory, and each test writes its own api2- named files and rows under it. The report and
 * image tests compare before-and-after values or exact bytes, so rows left by other tests do not
 * change the outcome. held reads /proc/self/fd, which exists only on Linux, and imgurlJobs runs
 * ffmpeg, so both need those on the machine running the tests.
 */
package com.brametix.web;

import static com.brametix.web.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.MovieFileEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dashboard data, image and cart jobs (data prefix api2-, part numbers QZIM-/QZCT-). */
class DashboardImageJobsTest {
	static Path dir;

	@BeforeAll
	static void setUp() throws Exception {
		start();
		dir = Files.createTempDirectory("api2-img");
	}

	/**
	 * Encodes an all-black RGB image of the given size as PNG bytes, so tests can tell responses
	 * apart by exact bytes or by decoded width and height.
	 */
	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Checks the status before decoding, because ImageIO.read returns null for bytes it cannot
	 * decode and the caller's getWidth would then fail with a less useful error.
	 */
	static BufferedImage image(HttpResponse<byte[]> r) throws Exception {
		assertEquals(200, r.statusCode());
		return ImageIO.read(new ByteArrayInputStream(r.body()));
	}

	/**
	 * Reads a classpath resource in full; tests use it to load the bundled fallback images the
	 * server is expected to send back unchanged.
	 */
	static byte[] resource(String name) throws Exception {
		return DashboardImageJobsTest.class.getResourceAsStream(name).readAllBytes();
	}

	/** whether this JVM, which runs the server, still holds the file open */
	static boolean held(Path p) throws Exception {
		// Gives the server a moment to close its stream after the response has been sent, before
		// the open descriptors are listed.
		Thread.sleep(100);
		// Resolves symlinks because the /proc/self/fd links point at resolved paths, so an
		// unresolved temp path would never match.
		Path real = p.toRealPath();
		try (var fds = Files.list(Path.of("/proc/self/fd"))) {
			// A descriptor that closes between listing and reading throws, and is counted as not
			// matching.
			return fds.anyMatch(fd -> { try { return Files.readSymbolicLink(fd).equals(real); } catch (Exception e) { return false; } });
		}
	}

	@Test
	void trialIsRefusedForAnonymous() throws Exception {
		// An anonymous caller gets authLevel Anonymous and an empty code under the key spelled as
		// the response spells it.
		JsonObject o = JsonParser.parseString(get("/api/trial").body()).getAsJsonObject();
		assertEquals("Anonymous", o.get("authLevel").getAsString());
		assertEquals("", o.get("tiral_code").getAsString());
	}

	/**
	 * Maps each reportName to its reportCnt for /api/report/{type}; if a name repeats, the later
	 * entry wins.
	 */
	static Map<String, Long> report(String type) throws Exception {
		Map<String, Long> m = new HashMap<>();
		JsonParser.parseString(get("/api/report/" + type).body()).getAsJsonArray()
				.forEach(e -> m.put(e.getAsJsonObject().get("reportName").getAsString(), e.getAsJsonObject().get("reportCnt").getAsLong()));
		return m;
	}

	@Test
	void fileCountAndSizeReports() throws Exception {
		// Baselines are taken before any file is added, so rows left by earlier tests cancel out
		// of the comparison.
		Map<String, Long> cnt = report("filecnt"), size = report("filesize");
		Path d = Files.createDirectories(dir.resolve("api2-report"));
		Files.write(d.resolve("small.mp4"), new byte[10]);
		try (RandomAccessFile f = new RandomAccessFile(d.resolve("big.mkv").toFile(), "rw")) {
			// setLength on a new file gives it a length of 3 << 30 = 3,221,225,472 bytes without
			// writing any data.
			f.setLength(3L << 30); // sparse 3 GiB
		}
		get("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(d.toString()));
		// The folder request just above syncs both files as Movie, so the count rises by two. The
		// size report counts whole GiB, so the 10-byte file adds nothing and the 3 GiB file adds
		// exactly 3.
		assertEquals(cnt.getOrDefault("Movie", 0L) + 2, report("filecnt").get("Movie"));
		assertEquals(size.getOrDefault("Movie", 0L) + 3, report("filesize").get("Movie"));
		assertTrue(report("filecnt").containsKey("Image"));
	}

	@Test
	void imgurlJobs() throws Exception {
		byte[] face = png(7, 5);
		// The PNG bytes are stored as the actor's entImage, and the entName lookup must return
		// them byte for byte.
		sql(DBType.AMDB, "INSERT INTO Actor (entId, entName, entImage) VALUES (?, ?, ?)", "api2-actor", "api2-actor", face);
		assertArrayEquals(face, getBytes("/imgurl?type=entName&entName=api2-actor", null).body());
		// An actor name with no row gets the bundled actor_none.png instead.
		byte[] none = resource("/com/brametix/resource/actor_none.png");
		assertArrayEquals(none, getBytes("/imgurl?type=entName&entName=api2-nobody", null).body());

		Path d = Files.createDirectories(dir.resolve("api2-thumb"));
		Path movie = Files.write(d.resolve("QZIM-001.mp4"), new byte[10]);
		get("/mediaview/obj/folder?mediaType=Movie&folderPath=" + enc(d.toString()));
		byte[] cover = png(3, 3), thumb = png(4, 4);
		// With only cover set, a thumb request by filePath returns the cover.
		sql(DBType.AMDB, "UPDATE MovieFile SET cover = ? WHERE filePath = ?", cover, movie.toString());
		assertArrayEquals(cover, getBytes("/imgurl?type=thumb&filePath=" + enc(movie.toString()), null).body(), "cover stands in");
		sql(DBType.AMDB, "UPDATE MovieFile SET thumb = ? WHERE filePath = ?", thumb, movie.toString());
		// Once thumb is also set it takes priority over cover; the url parameter locates the file
		// just as filePath does.
		assertArrayEquals(thumb, getBytes("/imgurl?type=thumb&url=" + enc(movie.toString()), null).body());

		Path pic = Files.write(dir.resolve("api2-pic.png"), png(9, 6));
		assertArrayEquals(Files.readAllBytes(pic), getBytes("/imgurl?url=" + enc(pic.toString()), null).body());
		Path webp = dir.resolve("api2-pic.webp");
		// ffmpeg renders one 16x12 red frame from its lavfi colour source into a WebP file, and a
		// non-zero exit fails the test here.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:size=16x12",
				"-frames:v", "1", webp.toString()).inheritIO().start().waitFor());
		// The JDK's built-in ImageIO readers do not include WebP, so decoding to 16x12 shows that
		// the server sent the image in a format ImageIO can read.
		BufferedImage w = image(getBytes("/imgurl?url=" + enc(webp.toString()), null));
		assertEquals(16, w.getWidth());
		assertEquals(12, w.getHeight());
		// The server must have released the WebP file after serving it.
		assertFalse(held(webp));
		// A path that does not exist gets the bundled do-not-exist.jpg.
		assertArrayEquals(resource("/web/v2/images/brametix/do-not-exist.jpg"),
				getBytes("/imgurl?url=" + enc(dir.resolve("api2-missing.jpg").toString()), null).body());
	}

	@Test
	void localimgJobs() throws Exception {
		Path pic = Files.write(dir.resolve("api2-local.png"), png(8, 3));
		// The decoded width of 8 confirms that the file on disk was served, and held then confirms
		// that the server closed it.
		assertEquals(8, image(getBytes("/localimg?filePath=" + enc(pic.toString()), null)).getWidth());
		assertFalse(held(pic));
		Path alpha = dir.resolve("api2-alpha.png");
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), "png", alpha.toFile());
		// An ARGB PNG with an alpha channel is served as well.
		assertEquals(4, image(getBytes("/localimg?filePath=" + enc(alpha.toString()), null)).getWidth(), "transparent png");
		Path zip = dir.resolve("api2-pics.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("a/one.png"));
			z.write(png(5, 2));
			z.putNextEntry(new ZipEntry("a/two.png"));
			z.write(png(6, 4));
		}
		// fileName picks the zip entry, and the 6x4 size shows that a/two.png was sent rather than
		// a/one.png.
		BufferedImage two = image(getBytes("/localimg?filePath=" + enc(zip.toString()) + "&fileName=a/two.png", null));
		assertEquals(6, two.getWidth());
		assertEquals(4, two.getHeight());
	}

	@Test
	void imageErrors() throws Exception {
		// Each request in this list gets status 200 with an empty body: a thumb request without a
		// path, a thumb request for a file that does not exist, /imgurl with no parameters, a
		// missing local file, and a URL on the test stub that does not serve an image.
		String[] empty = { "/imgurl?type=thumb", "/imgurl?type=thumb&filePath=" + enc(dir.resolve("api2-nofile.mp4").toString()),
				"/imgurl", "/localimg?filePath=" + enc(dir.resolve("api2-none.png").toString()),
				"/imgurl?url=" + enc("http://127.0.0.1:" + stub.getPort() + "/version?javbus") };
		for (String p : empty) {
			HttpResponse<byte[]> r = getBytes(p, null);
			assertEquals(200, r.statusCode(), p);
			assertEquals(0, r.body().length, p);
		}
		Path zip = dir.resolve("api2-one.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("one.png"));
			z.write(png(5, 2));
		}
		// A zip path with no entry name, or with a name the zip does not hold, also gets an empty
		// body.
		assertEquals(0, getBytes("/localimg?filePath=" + enc(zip.toString()), null).body().length, "zip without entry name");
		assertEquals(0, getBytes("/localimg?filePath=" + enc(zip.toString()) + "&fileName=none.png", null).body().length);
	}

	/**
	 * Sends the request to this machine's non-loopback address so the server treats the caller as
	 * remote. The test is skipped rather than failed when no such address exists.
	 */
	static String remote(String path) throws Exception {
		String url = remoteUrl(path);
		Assumptions.assumeTrue(url != null, "no non-loopback address");
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void remoteClientKeepsToLibraryFolders() throws Exception {
		Path lib = Files.createDirectories(dir.resolve("api2-lib")), in = Files.write(lib.resolve("in.png"), png(3, 2));
		Path out = Files.write(dir.resolve("api2-out.png"), png(3, 2));
		// Registering lib as an Image library folder is what makes in.png reachable remotely,
		// while out.png stays outside every library folder.
		sql(DBType.AMDB, "INSERT INTO MyFileFolder(path, mediaType) VALUES(?, ?)", lib.toString(), "Image");
		for (String p : new String[] { "/imgurl?url=", "/localimg?filePath=" }) {
			// For both endpoints, a file outside the library gets an empty body and a file inside
			// it gets image bytes.
			assertEquals("", remote(p + enc(out.toString())), p);
			assertFalse(remote(p + enc(in.toString())).isEmpty(), p);
		}
		// The gallery page refuses a file outside the library with its message, and lists in.png
		// when given the library folder itself.
		assertTrue(remote("/image/gallery?filePath=" + enc(out.toString())).contains("라이브러리 폴더 밖의 파일입니다."));
		assertTrue(remote("/image/gallery?filePath=" + enc(lib.toString())).contains("title=\"in.png\""));
		// dir is the parent of lib and is not registered itself, so the remote folder view gets
		// the 400 page.
		assertTrue(remote("/mediaview/obj/folder?mediaType=Image&folderPath=" + enc(dir.toString())).contains("400 잘못된 요청"));
	}

	@Test
	void addToCart() throws Exception {
		// The part number exists only in MediaDB, so /addtocart has to copy it into AMDB.
		sql(DBType.MediaDB, "INSERT INTO Movie (partNo, title, maker, entName) VALUES ('QZCT-001', 'api2 Cart', 'api2 Maker', '~api2 A~')");
		assertEquals(200, get("/addtocart?partNo=QZCT-001").statusCode());
		MovieFileEntity f = AMDB.getMovieFileDB().getMovieFileFromPartNo("QZCT-001");
		// The copied MovieFile row gets the path "Virtual:" + partNo, with the title and maker
		// taken from the MediaDB row.
		assertEquals("Virtual:QZCT-001", f.getFilePath());
		assertEquals("api2 Cart", f.getTitle());
		assertEquals("api2 Maker", f.getMaker());
		// A second call returns 404 because the part number is now known in AMDB. A missing partNo
		// returns 400, and a part number absent from MediaDB returns 404.
		assertEquals(404, get("/addtocart?partNo=QZCT-001").statusCode(), "already known part number");
		assertEquals(400, get("/addtocart").statusCode());
		assertEquals(404, get("/addtocart?partNo=QZCT-999").statusCode(), "not in MediaDB");
	}
}
