/*
 * Opens the SWT web dialogs on a real Display and inspects the Browser inside each one with
 * evaluate, reading the private shell and browser fields by reflection. setUp starts the server,
 * creates the Display on the test thread, writes dlg0..dlg2.png at widths 40, 41 and 42, and
 * copies them into a zip as z0..z2.png. Each test opens a dialog, pumps the event loop until the
 * page is ready, checks its text or images, and closes it with pressClose, which waits until the
 * shell is disposed. All widget calls must come from the thread that created the Display, because
 * SWT throws on access from any other thread.
 */
package com.brametix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.stubs.StubEventBroker;
import com.brametix.web.dialog.FullScreenWebDialog;
import com.brametix.web.dialog.ImageViewWebDialog;
import com.brametix.web.dialog.SWTScriptFunction;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SWT dialogs (under Xvfb): their pages in the Browser, Close, and the callSWTScript bridge. */
class DialogsTest {
	static Display display;
	static Path dir, zip;

	@BeforeAll
	static void setUp() throws Exception {
		TestApp.start();
		display = new Display(); // SWT: the Display lives on the thread that makes the dialogs
		dir = Files.createTempDirectory("dlg-imgs");
		// The zip name contains a space and Korean characters, so its path has to survive URL
		// encoding in both the page and the endpoints.
		zip = Files.createTempDirectory("dlg-zip").resolve("dlg 갤러리.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (int i = 0; i < 3; i++) {
				Path png = dir.resolve("dlg" + i + ".png");
				// The width 40 + i tells the images apart, so a naturalWidth of 41 means dlg1.png
				// or z1.png is the image being shown.
				ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png.toFile());
				out.putNextEntry(new ZipEntry("z" + i + ".png"));
				out.write(Files.readAllBytes(png));
			}
		}
	}

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared there
	 * and not in a superclass, or NoSuchFieldException is thrown.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs the SWT event loop until the condition holds (20 s at most). */
	static void waitFor(BooleanSupplier cond) throws Exception {
		// Deadline 20000 ms after the call; if it passes before the condition holds, the assertion
		// fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			// readAndDispatch returns false once the queue is empty, so this drains all pending
			// events. The Browser loads and runs its scripts only while events are being
			// dispatched on this thread.
			while (display.readAndDispatch()) {
			}
			// Sleeps between rounds so the loop does not spin while the page loads.
			Thread.sleep(30);
		}
	}

	/**
	 * evaluate runs the script as a function body, so a value comes back only through return.
	 * Numbers arrive as Double, strings as String and booleans as Boolean.
	 */
	static Object js(Browser browser, String script) {
		return browser.evaluate(script);
	}

	/** The page's text once it contains text, its big image (if any) loaded and the dialog's callSWTScript installed. */
	static String shown(Browser browser, String text) throws Exception {
		// The page counts as ready when three things hold: its text contains the expected string,
		// the #big image is either absent or decoded with a naturalWidth above zero, and
		// callSWTScript is defined as a function.
		waitFor(() -> String.valueOf(js(browser, "return document.body ? document.body.innerText : ''")).contains(text)
				&& Boolean.TRUE.equals(js(browser, "var b = document.getElementById('big'); return !b || b.naturalWidth > 0"))
				&& "function".equals(js(browser, "return typeof callSWTScript")));
		return (String) js(browser, "return document.body.innerText");
	}

	/** Presses the dialog's Close button as the user does and waits until the shell is gone. */
	static void pressClose(Object dialog) throws Exception {
		Shell shell = (Shell) field(dialog, "shell");
		// Assumes the Close button is the first child of the shell's first child composite, so a
		// change to the dialog layout breaks this lookup.
		Button close = (Button) ((Composite) shell.getChildren()[0]).getChildren()[0];
		assertEquals("Close", close.getText());
		assertNotNull(close.getImage());
		// Fires the Selection listeners directly, which runs the same handler a click would.
		close.notifyListeners(SWT.Selection, new Event());
		waitFor(shell::isDisposed);
	}

	@Test
	void imageViewDialogShowsTheImageGivenInItsFolder() throws Exception {
		ImageViewWebDialog dialog = new ImageViewWebDialog();
		dialog.open();
		// The path is set after open, on a dialog whose Browser already exists.
		dialog.setFilePath(dir.resolve("dlg1.png").toString());
		Browser browser = (Browser) field(dialog, "browser");
		// dlg1.png is the second of the three images, hence 2 / 3, and its width of 41 confirms
		// the big image is that file.
		assertTrue(shown(browser, "2 / 3 dlg1.png").contains("2 / 3 dlg1.png"));
		assertEquals(41, ((Number) js(browser, "return document.getElementById('big').naturalWidth")).intValue());
		// The JavaScript count comes back as the Double 3.0.
		assertEquals(3.0, js(browser, "return document.querySelectorAll('#thumbs img').length"));
		pressClose(dialog);
	}

	@Test
	void fullScreenDialogShowsImageGallery() throws Exception {
		// Given the entity type name and a folder, the dialog opens that folder's gallery on its
		// first image, dlg0.png, whose width is 40.
		FullScreenWebDialog dialog = new FullScreenWebDialog(ImageFileEntity.class.getSimpleName(), dir.toString());
		dialog.open();
		Browser browser = (Browser) field(dialog, "browser");
		shown(browser, "1 / 3 dlg0.png");
		assertEquals(40, ((Number) js(browser, "return document.getElementById('big').naturalWidth")).intValue());
		pressClose(dialog);
	}

	@Test
	void fullScreenDialogShowsCoverGalleryOfPartNo() throws Exception {
		// The MovieFile row gives the part number DLG-301 a title, and the dialog built from the
		// part number alone shows it with a count of one.
		TestApp.sql(DBType.AMDB, "INSERT INTO MovieFile (fileUUID, fileName, filePath, dirPath, fileExt, mediaType, partNo, title)"
				+ " VALUES ('dlg-u1', 'DLG-301.mp4', '/dlgtest/DLG-301.mp4', '/dlgtest', 'mp4', 'Movie', 'DLG-301', '대화상자 표지')");
		FullScreenWebDialog dialog = new FullScreenWebDialog("DLG-301");
		dialog.open();
		String text = shown((Browser) field(dialog, "browser"), "대화상자 표지");
		assertTrue(text.contains("(전체 1)"), text);
		pressClose(dialog);
	}

	@Test
	void imageViewerCallBackStoresLastViewedEntry() throws Exception {
		String zipPath = zip.toString();
		// The ImageFileNew row must exist for the zip, because the last viewed entry is stored on
		// that row.
		TestApp.sql(DBType.AMDB, "INSERT INTO ImageFileNew (filePath, fileName) VALUES (?, ?)", zipPath, "dlg 갤러리.zip");
		ImageViewWebDialog dialog = new ImageViewWebDialog();
		dialog.open();
		dialog.setFilePath(zipPath);
		Browser browser = (Browser) field(dialog, "browser");
		shown(browser, "1 / 3 z0.png");
		// view takes a zero-based index, so 2 selects z2.png, and closing the dialog stores that
		// entry's name.
		js(browser, "view(2)");
		pressClose(dialog); // evaluates lastIndexCallBack() -> callSWTScript('ImageViewer', '2')
		assertEquals("z2.png", AMDB.getImageFileDB().getImageFile(zipPath).getLastViewPath());
	}

	@Test
	void callSWTScriptLooksUpActorFileAndMedia() throws Exception {
		TestApp.sql(DBType.AMDB, "INSERT INTO Actor (entId, entName) VALUES ('dlg-a1', '대화배우')");
		TestApp.sql(DBType.AMDB, "INSERT INTO MovieFile (fileUUID, fileName, filePath, partNo) VALUES ('dlg-u2', 'd 2.mp4', '/dlgtest/d 2+.mp4', 'DLG-302')");
		TestApp.sql(DBType.MediaDB, "INSERT INTO Movie (partNo, title) VALUES ('DLG-303', '미디어 영화')");
		StubEventBroker broker = new StubEventBroker();
		List<Object> selected = new ArrayList<>();
		// Collects the first element of each selection event's DATA list, in the order the events
		// arrive.
		broker.subscribe("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", e -> selected.add(((List<?>) e.getProperty(StubEventBroker.DATA)).get(0)));

		FullScreenWebDialog dialog = new FullScreenWebDialog(ImageFileEntity.class.getSimpleName(), dir.toString());
		dialog.open();
		Browser browser = (Browser) field(dialog, "browser");
		shown(browser, "dlg0.png");
		// Binds the bridge to this browser with the stub broker, so calls from the page publish
		// selection events to it.
		new SWTScriptFunction(browser, null, broker);
		// Actor names and file paths are URI-encoded, and the path contains a space and a plus;
		// the part number is passed as it is. The three calls fill selected in order 0, 1, 2.
		js(browser, "callSWTScript('Actor', encodeURIComponent('대화배우')); callSWTScript('SelectFile', encodeURIComponent('/dlgtest/d 2+.mp4'));"
				+ " callSWTScript('SelectMedia', 'DLG-303')");
		assertEquals("대화배우", ((ActorEntity) selected.get(0)).getEntName());
		assertEquals("DLG-302", ((MovieFileEntity) selected.get(1)).getPartNo());
		assertEquals("미디어 영화", ((MovieEntity) selected.get(2)).getTitle());
		pressClose(dialog);
	}
}
