/*
 * Builds the model and view for the media listing pages. Each handler resolves the entity to list:
 * a registered pId, a folder path, a group id, an actor or category name, or search parameters. It
 * then hands that entity to one shared rendering method. That method registers the entity with
 * WebBridge to get a pId that later page, sort and view-switch requests carry back, then chooses
 * gallery, timeline or table by display mode. Gallery mode loads one page of rows itself, first
 * syncing a folder with disk when allowed. Timeline and table modes only supply layout and lookup
 * data. Media-database listings become a no-access view for low auth grades.
 */
package com.brametix.web.controller;

import com.brametix.conf.ConfigManager;
import com.brametix.core.movie.helper.MovieFolderSync;
import com.brametix.core.web.WebBridge;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthLevel;
import com.brametix.model.auth.AuthService;
import com.brametix.model.type.DriveStatus;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.WebVar;
import com.brametix.web.entity.PageEntity;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.entity.WebMovieFileEntity;
import com.brametix.web.helper.JsonRPCHelper;
import com.brametix.web.helper.WebHelper;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;
import com.github.pagehelper.PageInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/mediaview")
public class MediaViewController {

	/**
	 * Passes a null display mode, so the session web config's mode decides.
	 */
	private ModelAndView processMediaView(HttpServletRequest request, AMEntity amEntity, WebConfEntity webConfig) {
		return processMediaView(request, amEntity, webConfig, null);
	}

	/**
	 * A non-empty displayMode overrides the config; null or empty falls back to it. A null entity
	 * returns the bad-request view before any parameter is read.
	 */
	private ModelAndView processMediaView(HttpServletRequest request, AMEntity amEntity, WebConfEntity webConfig,
			String displayMode) {

		ModelAndView mv = new ModelAndView();
		if (amEntity == null) {
			mv.setViewName(AMView.Error_BadRequest.getName());
			return mv;
		}

		String dbType = ParamUtils.getParam(request, "dbType");
		String mediaType = ParamUtils.getParam(request, "mediaType");
		mv.addObject("mediaType", mediaType);

		// The returned id is what the gallery, table and timeline handlers look up again with
		// getParamEntity, so switching views keeps the same entity without resending its fields.
		long pId = WebBridge.setParamEntity(amEntity);
		mv.addObject("pId", pId);

		boolean root = ParamUtils.getBooleanParam(request, "root");
		mv.addObject("root", root);

		// For rpc requests the full URL is rebuilt and its flag flipped, e.g. ...?pId=7&rpc=true
		// becomes ...?pId=7&rpc=false, giving the page a link to a full load of itself; only the
		// exact text "rpc=true" is replaced.
		boolean rpc = ParamUtils.getBooleanParam(request, "rpc");
		if (rpc) {
			String currentUrl = request.getRequestURL().toString();
			if (request.getQueryString() != null) {
				currentUrl += "?" + request.getQueryString();
			}
			currentUrl = currentUrl.replace("rpc=true", "rpc=false");
			mv.addObject("currentUrl", currentUrl);
		}

		if (Utils.isEmpty(displayMode))
			displayMode = webConfig.getDisplayMode();

		// The media database is not given a timeline here: Timeline is turned into Gallery, so it
		// takes the gallery branch below. dbType must match exactly in this check.
		if (DBType.MediaDB.name().equals(dbType)) {
			if (MediaDisplayType.Timeline.name().equalsIgnoreCase(displayMode)) {
				displayMode = MediaDisplayType.Gallery.name();
			}
		}

		if (MediaDisplayType.Gallery.name().equalsIgnoreCase(displayMode)
				|| MediaDisplayType.WebGallery.name().equalsIgnoreCase(displayMode)) {

			// Values below 1 become page 1.
			int pageNo = ParamUtils.getIntParam(request, "pageNo");
			if (pageNo < 1)
				pageNo = 1;

			int pageSize = webConfig.getPageSizeMovieFile();
			PageInfo<? extends AMEntity> pageInfo = null;
			// For the media database the page is set on the entity and also passed as arguments;
			// cover visibility comes from the Adult CoverView permission.
			if (DBType.MediaDB.name().equalsIgnoreCase(dbType)) {
				amEntity.setPageSize(pageSize);
				amEntity.setPageNo(pageNo);
				boolean canCoverView = AuthService.getInstance().canAccess(MediaType.Adult,
						BRAMETIXFunction.CoverView);
				mv.addObject("canCoverView", canCoverView);
				pageInfo = AMDB.getMediaDB().getMovieListByEntity(amEntity, pageNo, pageSize);
			} else {
				mv.addObject("canCoverView", true);
				// The folder is synced with disk only on the first page and with a media type
				// given. Offline, Total and Virtual drives and freezing mode skip it, and later
				// pages read the rows stored then. MediaType.valueOf throws if mediaType names no
				// constant.
				if (amEntity instanceof MyFileFolder folder && pageNo == 1 && Utils.isNotEmpty(mediaType)) {
					boolean isFreezingMode = ConfigManager.instance().appConfig().freezingMode;
					DriveStatus driveStatus = folder.getDriveStatus();
					if (driveStatus != DriveStatus.Offline && driveStatus != DriveStatus.Total
							&& driveStatus != DriveStatus.Virtual && !isFreezingMode) {
						var movieFileLoader = new MovieFolderSync(folder, MediaType.valueOf(mediaType),
								folder.isSubOpen(), isFreezingMode);
						movieFileLoader.folderDataLoading(null, true);
					}
				}

				pageInfo = AMDB.getMovieFileDB().getMovieFileList(mediaType, amEntity, pageNo, pageSize,
						webConfig.getSortTypeMovieFile());
			}
			List<WebMovieFileEntity> retList = WebHelper.convertWebMovieEntity(request, pageInfo.getList(), true);
			mv.addObject("list", retList);

			String isSearchMode = ParamUtils.getParam(request, "search");
			mv.addObject("search", isSearchMode);

			// Base link for paging, carrying pId so each page resolves the same entity, plus the
			// config's current sort and the search flag.
			String pageUrl = request.getRequestURL().toString()
					+ "?pId=%s&mediaType=%s&root=%s&sort=%s&search=%s".formatted(String.valueOf(pId), mediaType, root,
							webConfig.getSortTypeMovieFile().name(), isSearchMode);
			// Folder and group listings add c=folder_select to that link.
			if (amEntity instanceof MyFileFolder || amEntity instanceof MyGroupEntity) {
				mv.addObject("pageUrl", pageUrl + "&c=folder_select");
			} else {
				mv.addObject("pageUrl", pageUrl);
			}
			// The long total is narrowed to int for PageEntity.
			int totalCnt = Long.valueOf(pageInfo.getTotal()).intValue();
			var page = new PageEntity(pageNo, pageSize, totalCnt);
			mv.addObject("page", page);

			mv.setViewName(AMView.MediaView_Gallery.getName());
		} else {

			// Timeline and table views get a CSS height; a root request subtracts a smaller offset
			// than an embedded one.
			if (MediaDisplayType.Timeline.name().equalsIgnoreCase(displayMode)) {
				mv.setViewName(AMView.MediaView_Timeline.getName());
				if (root) {
					mv.addObject("height", "calc(100vh - 32px)");
				} else {
					mv.addObject("height", "calc(100vh - 73px)");
				}
			} else if (MediaDisplayType.Table.name().equalsIgnoreCase(displayMode)) {
				if (DBType.MediaDB.name().equalsIgnoreCase(dbType)) {
					mv.setViewName(AMView.MediaView_Table_MediaDB.getName());
				} else {
					mv.setViewName(AMView.MediaView_Table.getName());
				}

				if (root) {
					mv.addObject("height", "calc(100vh - 45px)");
				} else {
					mv.addObject("height", "calc(100vh - 108px)");
				}
				
			} else {
				mv.setViewName(AMView.MediaView_Gallery.getName());
			}

			// These modes load rows on their own, so they receive the page size and the group
			// lists instead.
			mv.addObject("pageSize", webConfig.getPageSize());

			mv.addObject("mediaGroupArr", JsonRPCHelper.getMediaGroupArr(mediaType));

			mv.addObject("myGroupList", JsonRPCHelper.getMyGroupArr());

			// The maker column label depends on media type: empty string, "Adult", or anything
			// else, including null.
			if ("".equals(mediaType))
				mv.addObject("makerColName", "스튜디오/감독");
			else if ("Adult".equals(mediaType))
				mv.addObject("makerColName", "스튜디오");
			else
				mv.addObject("makerColName", "감독");
		}

		// Runs last, so it overrides whichever view was chosen. Grades at or below Support's get
		// NoAuth even though the gallery query has already run.
		if (DBType.MediaDB.name().equalsIgnoreCase(dbType)) {
			AuthEntity authEntity = WebVar.getAuthInfo(request);
			if (authEntity.getAuthLevel().getLevelGradeNo() <= AuthLevel.Support.getLevelGradeNo())
				mv.setViewName(AMView.NoAuth.getName());
		}

		return mv;
	}

	/**
	 * A positive pId reuses a registered entity. Otherwise a new folder entity is built from
	 * folderPath and mediaType after the library check.
	 */
	@RequestMapping("/obj/folder")
	protected ModelAndView folderMedia(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		if (pId > 0) {
			AMEntity entity = WebBridge.getParamEntity(pId);
			return processMediaView(request, entity, webConfig);
		}

		String folderPath = ParamUtils.getParam(request, "folderPath");
		// 원격 클라이언트는 라이브러리 폴더 안만 열 수 있다 (연 폴더는 라이브러리에 등록된다)
		if (!AMWebUtil.isLibraryPath(request, folderPath)) {
			return processMediaView(request, null, webConfig);
		}
		String mediaType = ParamUtils.getParam(request, "mediaType");
		MyFileFolder folderEntity = new MyFileFolder();
		folderEntity.setPath(folderPath);
		folderEntity.setMediaType(mediaType);
		return processMediaView(request, folderEntity, webConfig);
	}

	/**
	 * A group id with no stored group yields a null entity and so the bad-request view.
	 */
	@RequestMapping("/obj/mygroup")
	protected ModelAndView mygroupMedia(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		if (pId > 0) {
			AMEntity entity = WebBridge.getParamEntity(pId);
			return processMediaView(request, entity, webConfig);
		}

		int groupId = ParamUtils.getIntParam(request, "groupId");
		MyGroupEntity entity = AMDB.getMyGroupDB().getMyGroup(groupId);
		return processMediaView(request, entity, webConfig);
	}

	/**
	 * The actor name is used as both the entity id and its name.
	 */
	@RequestMapping("/obj/actor")
	protected ModelAndView actorMedia(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		if (pId > 0) {
			AMEntity entity = WebBridge.getParamEntity(pId);
			return processMediaView(request, entity, webConfig);
		}

		String entName = ParamUtils.getParam(request, "entName");
		ActorEntity actorEntity = new ActorEntity();
		actorEntity.setEntId(entName);
		actorEntity.setEntName(entName);
		return processMediaView(request, actorEntity, webConfig);
	}

	@RequestMapping("/obj/category")
	protected ModelAndView categoryMedia(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		if (pId > 0) {
			AMEntity entity = WebBridge.getParamEntity(pId);
			return processMediaView(request, entity, webConfig);
		}

		String categoryName = ParamUtils.getParam(request, "categoryName");
		CategoryEntity category = new CategoryEntity();
		category.setCategoryName(categoryName);
		return processMediaView(request, category, webConfig);
	}

	/**
	 * The search entity is built entirely from request parameters.
	 */
	@RequestMapping("/search")
	protected ModelAndView search(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		SearchEntity sEntity = WebHelper.getSearchEntitySetRequest(request);
		return processMediaView(request, sEntity, webConfig);
	}

	/**
	 * The view switchers look up pId with no positive check and force their own display mode; an
	 * unknown pId gives the bad-request view.
	 */
	@RequestMapping("/gallery")
	protected ModelAndView galleryview(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		AMEntity amEntity = WebBridge.getParamEntity(pId);

		return processMediaView(request, amEntity, webConfig, MediaDisplayType.Gallery.name());
	}

	@RequestMapping("/table")
	protected ModelAndView tableView(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		AMEntity amEntity = WebBridge.getParamEntity(pId);

		return processMediaView(request, amEntity, webConfig, MediaDisplayType.Table.name());
	}

	@RequestMapping("/timeline")
	protected ModelAndView timelineview(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		long pId = ParamUtils.getLongParam(request, "pId");
		AMEntity amEntity = WebBridge.getParamEntity(pId);

		return processMediaView(request, amEntity, webConfig, MediaDisplayType.Timeline.name());
	}
}
