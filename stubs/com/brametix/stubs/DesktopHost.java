/*
 * Stand-in for the desktop application that embeds this web module: hands in the event broker,
 * starts the web service and keeps running. With arguments it opens the SWT dialogs the way the
 * desktop does:
 *   image <path>             ImageViewWebDialog on an image file, folder or zip
 *   full <type> [partNo]     FullScreenWebDialog(type[, partNo])
 *   --stub                   also starts StubWebServer and points the settings at it
 */
package com.brametix.stubs;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.web.dialog.FullScreenWebDialog;
import com.brametix.web.dialog.ImageViewWebDialog;
import com.brametix.web.service.AMServerStatus;
import com.brametix.web.service.AMWebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class DesktopHost {

	public static void main(String[] args) throws Exception {
		List<String> argList = new ArrayList<>(Arrays.asList(args));
		if (argList.remove("--stub")) {
			startStubServer();
		}

		EventBrokerUtil.setEventBroker(new StubEventBroker());

		AMWebService webService = new AMWebService();
		webService.addServerListener(status -> {
			System.out.println("서버 상태 : " + status);
			return status;
		});
		webService.serverStart();
		while (webService.getServerStatus() != AMServerStatus.Start
				&& webService.getServerStatus() != AMServerStatus.StartFailed) {
			Thread.sleep(100);
		}
		if (webService.getServerStatus() == AMServerStatus.StartFailed) {
			System.exit(1);
		}
		System.out.println(webService.getLocalUrl("/"));

		if (argList.isEmpty()) {
			Thread.currentThread().join();
			return;
		}

		Display display = new Display();
		if ("image".equals(argList.get(0)) && argList.size() > 1) {
			ImageViewWebDialog dialog = new ImageViewWebDialog();
			dialog.open();
			dialog.setFilePath(argList.get(1));
		} else if ("full".equals(argList.get(0)) && argList.size() > 2) {
			new FullScreenWebDialog(argList.get(1), argList.get(2)).open();
		} else if ("full".equals(argList.get(0)) && argList.size() > 1) {
			new FullScreenWebDialog(argList.get(1)).open();
		} else {
			System.out.println("사용법 : [--stub] [image <path> | full <type> [partNo]]");
		}
		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Starts the stand-in HTTP server on a free port and stores its URLs in the settings.
	 */
	private static void startStubServer() throws Exception {
		StubWebServer stub = StubWebServer.start(0);
		String base = "http://127.0.0.1:" + stub.getPort();
		AMPropService prop = AMPropService.getInstance();
		prop.setString(PropType.IMDB_Url, base + "/imdb/suggest");
		prop.setString(PropType.Web_Entity_Url, base + "/version");
		prop.setString(PropType.Auth_Server_Url, base + "/auth");
		System.out.println("스텁 서버 : " + base);
	}
}
