/*
 * Keeps per-visitor web state in the HTTP session under the string keys declared below. Each
 * getter reads its session attribute and, on the first access in a session, builds a default and
 * stores it. Later calls in the same session therefore return the same object, and setters called
 * on it last for the whole session. getWebConfig must run before saveDisplayMode can have any
 * effect, because saveDisplayMode only changes an entity that is already stored.
 */
package com.brametix.web;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMUser;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthService;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.LanguageType;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.util.AMWebUtil;

import jakarta.servlet.http.HttpServletRequest;

public class WebVar {
	public final static String  InternalUrl = "internalUrl";
	public final static String  PublicUrl = "publicUrl";
	public final static String  NationArr = "nationArr";
	public final static String  SubTitleTypeList = "subTitleTypeList";
	public final static String  MediaType = "mediaType";
	public final static String  PageSize = "pageSize";
	public final static String  AuthInfo = "auth_info";
	
	public final static String  User = "user";
	public final static String  CacheFlag = "ver";
	
	public final static String  WebConfig = "webConfig";
	
	/**
	 * The cast is unchecked, so a stored value of another type fails only where the caller assigns
	 * the result. When nothing is stored, the default is saved, so the first default given for a
	 * key wins; for example, PageSize with "25" stores "25" for the session.
	 */
	public static <T> T getSessionVar(HttpServletRequest request, String varName, T defaultVal) {
		Object var = request.getSession().getAttribute(varName);
		if (var != null) {
			return (T) var;
		}
		request.getSession().setAttribute(varName,defaultVal);
		return defaultVal;
	}

	/**
	 * The local-client flag is computed only when the entity is first built, not on each request.
	 * The movie-file page size replaces the entity's own default only when the configured value is
	 * above 1, so 0 or 1 leaves that default in place. A null sort type falls back to FileName.
	 */
	public static WebConfEntity getWebConfig(HttpServletRequest request) {
		WebConfEntity webConfig = (WebConfEntity) request.getSession().getAttribute(WebConfig);
		if (webConfig == null) {
			webConfig = new WebConfEntity();
			boolean isLocal = AMWebUtil.isLocalClient(request);
			webConfig.setLocalClient(isLocal);
			
			webConfig.setDisplayMode(MediaDisplayType.Gallery.name());
			webConfig.setPageSize(25);
			
			int pageSizeMovieFile = ConfigManager.instance().videoConfig().pageSize;
			if (pageSizeMovieFile > 1) {
				webConfig.setPageSizeMovieFile(pageSizeMovieFile);
			}
			
			SortType sortTypeMovieFile = ConfigManager.instance().videoConfig().mediaSortType;
			if (sortTypeMovieFile == null) {
				sortTypeMovieFile = SortType.FileName;
			}
			webConfig.setSortTypeMovieFile(sortTypeMovieFile);
			LanguageType entLanguage = ConfigManager.instance().videoConfig().entNameLang;
			webConfig.setEntLang(entLanguage.getCode());
			request.getSession().setAttribute(WebConfig, webConfig);
		}
		return webConfig;
	}
	
	/**
	 * The first call in a session copies AuthService's entity into the session, and later calls
	 * return that same object.
	 */
	public static AuthEntity getAuthInfo(HttpServletRequest request) {
		AuthEntity authEntity = (AuthEntity) request.getSession().getAttribute(AuthInfo);
		if (authEntity == null) {
			authEntity = AuthService.getInstance().getAuthEntity();
			request.getSession().setAttribute(AuthInfo, authEntity);
		}
		return authEntity;
	}
	
	/**
	 * Only a local client is given the admin user automatically, and it is stored only when the
	 * lookup finds one. Remote clients, or a failed lookup, get a new empty AMUser that is not
	 * stored, so each call builds another.
	 */
	public static AMUser getUser(HttpServletRequest request) {
		AMUser user = (AMUser) request.getSession().getAttribute(User);
		if (user == null) {
			boolean isLocal = AMWebUtil.isLocalClient(request);
			if (isLocal) {
				user = AMDB.getAMUserDB().getAdminAMUser();
				if (user != null) {
					request.getSession().setAttribute(User, user);
				}
			}
		}
		if (user == null) {
			user = new AMUser();
		}
		return user;
	}	
	
	/**
	 * This has no effect until getWebConfig has stored an entity in this session.
	 */
	public static void saveDisplayMode(HttpServletRequest request,String displayMode) {
		WebConfEntity webConf = (WebConfEntity) request.getSession().getAttribute(WebConfig);
		if (webConf != null) {
			webConf.setDisplayMode(displayMode);
		}
	}

	public static void saveWebConfig(HttpServletRequest request, WebConfEntity entity) {
		WebConfEntity webConf = (WebConfEntity) request.getSession().getAttribute(WebConfig);

	}	
}
