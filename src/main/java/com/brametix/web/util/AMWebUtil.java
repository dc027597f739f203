package com.brametix.web.util;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.service.WebConfManager;
import com.brametix.web.servlet.ViewServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;

/**
 * Request helpers shared by the servlets, RPC services and controllers.
 */
public class AMWebUtil {

	/**
	 * A client is local when the request comes from a loopback address.
	 */
	public static boolean isLocalClient(HttpServletRequest request) {
		try {
			// On any failure, such as an unparsable address, the client counts as remote.
			return InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Logged in when the session holds a login token; a local client is logged in automatically
	 * as the configured user (or "localUser").
	 */
	public static boolean isLogin(HttpServletRequest request) {
		// getSession() creates a session when none exists.
		HttpSession session = request.getSession();
		String auth = (String) session.getAttribute(ViewServlet.AUTH_TOKEN);
		if (Utils.isNotEmpty(auth)) {
			return true;
		}
		if (!isLocalClient(request)) {
			return false;
		}
		String userId = AMPropService.getInstance().getString(PropType.User_ID);
		// Stored in the session, so later calls return at the token check without rechecking the
		// address.
		session.setAttribute(ViewServlet.AUTH_TOKEN, Utils.isNotEmpty(userId) ? userId : "localUser");
		return true;
	}

	/**
	 * A local client (the desktop and its dialogs) may open any file; a remote client only a file
	 * inside one of the library's registered folders.
	 */
	public static boolean isLibraryPath(HttpServletRequest request, String path) {
		if (isLocalClient(request)) {
			return true;
		}
		try {
			// Canonical paths resolve ".." and links before the check, so "/lib/../etc/x" is not
			// under "/lib". Path.startsWith compares whole name parts, so "/lib2/a" is not under
			// "/lib" either.
			Path file = new File(path).getCanonicalFile().toPath();
			for (MediaType mediaType : MediaType.values()) {
				for (MyFileFolder folder : AMDB.getFolderDB().getMyFolderList(mediaType)) {
					// Folders without a path are skipped.
					if (Utils.isNotEmpty(folder.getPath()) && file.startsWith(new File(folder.getPath()).getCanonicalFile().toPath())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any error denies access.
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hideAdult(HttpServletRequest request) {
		return WebConfManager.getInstane().getWebConfEntity().isHideAdult();
	}

	public static boolean hideImage(HttpServletRequest request) {
		return WebConfManager.getInstane().getWebConfEntity().isHideImage();
	}
}
