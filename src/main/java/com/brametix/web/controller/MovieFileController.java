/*
 * Serves movie-file data: mediaList returns paged JSON rows for a registered entity, either from
 * the media database or from the file database after syncing that page with disk. movieupdate
 * writes one column for one or more files and posts change and refresh events. info renders a
 * detail page with images inlined as data URIs, and myrateupdate sets a rating. Entities are
 * reached by the pId that MediaViewController registers through WebBridge.
 */
package com.brametix.web.controller;

import com.brametix.conf.ConfigManager;
import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.core.movie.service.MovieDBService;
import com.brametix.core.movie.service.MovieFileService;
import com.brametix.core.movie.service.ResultSetData;
import com.brametix.core.web.WebBridge;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthLevel;
import com.brametix.model.auth.AuthService;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.json.adapter.MovieFileTypeFullAdapter;
import com.brametix.model.json.adapter.MovieTypeAdapter;
import com.brametix.model.listener.AMModelEvent;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.MediaType;
import com.brametix.util.TimeUtils;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.util.ParamUtils;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class MovieFileController {

	/**
	 * Defaults are page 1 and size 25. The size is also written into the session webConfig, where
	 * later non-gallery views read it as their page size.
	 */
	@ResponseBody
	@RequestMapping(value = "/api/mediaList", produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> mediaList(HttpServletRequest request,
			@SessionAttribute("webConfig") WebConfEntity webConfig) {

		try {
			String dbType = ParamUtils.getParam(request, "dbType");
			String mediaType = ParamUtils.getParam(request, "mediaType");
			long pId = ParamUtils.getLongParam(request, "pId");
			int pageNo = ParamUtils.getIntParam(request, "page", 1);
			int pageSize = ParamUtils.getIntParam(request, "size", 25);
			webConfig.setPageSize(pageSize);

			// An unknown pId returns 400 with no body.
			AMEntity amEntity = WebBridge.getParamEntity(pId);
			if (amEntity == null) {
				System.out.println("error : pid is null - " + pId);
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
			}

			if (amEntity != null) {
				if (DBType.MediaDB.name().equals(dbType)) {
					// This grade check reads AuthService's own auth entity, not the request's, and
					// answers 204 for grades at or below Support.
					AuthEntity authEntity = AuthService.getInstance().getAuthEntity();
					if (authEntity.getAuthLevel().getLevelGradeNo() <= AuthLevel.Support.getLevelGradeNo()) {
						return ResponseEntity.status(HttpStatus.NO_CONTENT).body(null);
					} else {
						ResultSetData<MovieEntity> result = MovieDBService.getInstance()
								.getMovieEntityList(amEntity, pageNo, pageSize);
						// Each movie is flagged virtual when "<partNo>-VIRTUAL" is stored and
						// has-file when the plain partNo is, e.g. "ABC-1" matches both
						// "ABC-1-VIRTUAL" and "ABC-1". Each check scans the whole list.
						List<String> hasPartNoList = AMDB.getMovieFileDB().getAllPartNoList();
						for (MovieEntity m : result.getData()) {
							String virutlPartNo = m.getPartNo() + "-VIRTUAL";
							if (hasPartNoList.contains(virutlPartNo))
								m.setVirtual(true);
							if (hasPartNoList.contains(m.getPartNo()))
								m.setHasFile(true);
						}

						GsonBuilder builder = new GsonBuilder();
						builder.registerTypeAdapter(MovieEntity.class, new MovieTypeAdapter());
						Gson gson = builder.create();
						String jsonString = gson.toJson(result);

						return ResponseEntity.ok(jsonString);
					}
				} else {
					boolean isFreezingMode = ConfigManager.instance().appConfig().freezingMode;
					// File rows are always sorted by file name here, whatever the config sort.
					PageInfo<MovieFileEntity> pageInfo = AMDB.getMovieFileDB().getMovieFileList(mediaType, amEntity,
							pageNo, pageSize, SortType.FileName, false, false, false);

					// The page is synced with disk after the query, using the freezing-mode
					// setting.
					MovieFileService.getInstance().syncDBFile(isFreezingMode, pageInfo.getList());

					long total = pageInfo.getTotal();
					// e.g. 51 rows at size 25 gives ceil(2.04) = 3 pages; 0 rows gives 0.
					long last_page = (long) Math.ceil((double) total / pageSize);

					GsonBuilder builder = new GsonBuilder();
					builder.registerTypeAdapter(MovieFileEntity.class, new MovieFileTypeFullAdapter());
					Gson gson = builder.create();
					ResultSetData<MovieFileEntity> jsonEntity = new ResultSetData<MovieFileEntity>();
					jsonEntity.setData(pageInfo.getList());
					jsonEntity.setLast_page(last_page);
					String jsonString = gson.toJson(jsonEntity);

					return ResponseEntity.ok(jsonString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}

		return ResponseEntity.status(HttpStatus.NO_CONTENT).body(null);
	}

	/**
	 * Ids come from fileUUIDArr, or else the single fileId. The loop stops at the first unknown id
	 * with 404, or at the first exception with 500, and earlier ids stay updated.
	 */
	@ResponseBody
	@RequestMapping(value = "/api/movieupdate", produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> movieupdate(HttpServletRequest request) {
		List<String> fileUUIDList = ParamUtils.getParamList(request, "fileUUIDArr");
		if (Utils.isEmpty(fileUUIDList)) {
			fileUUIDList = new ArrayList<String>();
			String fileId = ParamUtils.getParam(request, "fileId");
			if (Utils.isNotEmpty(fileId))
				fileUUIDList.add(fileId);
		}
		String colName = ParamUtils.getParam(request, "col");
		String value = ParamUtils.getParam(request, "value");

		if (Utils.isEmpty(fileUUIDList))
			return ResponseEntity.status(HttpStatus.NO_CONTENT).body(null);

		for (String fildId : fileUUIDList) {

			MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fildId);
			if (entity == null)
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);

			try {
				AMDB.getMovieFileDB().updateMovieFileByColumn(fildId, colName, value);
				// When an Adult file's media group changes, its partNo is recomputed from the new
				// group and the old partNo, and it is written only if it differs.
				if ("mediaGroup".equalsIgnoreCase(colName) && MediaType.Adult.name().equals(entity.getMediaType())) {
					String checkPartNo = PartNoManager.getInstance().getAdultPartNo(value, entity.getPartNo());
					if (!entity.getPartNo().equals(checkPartNo)) {
						entity.setPartNo(checkPartNo);
						AMDB.getMovieFileDB().updateMovieFileByColumn(fildId, "partNo", checkPartNo);
					}
				}

				// The change event uses the copy read before the update, with only partNo
				// refreshed. The refresh event then sends a freshly read copy.
				AMDB.postChangeEvent(AMModelEvent.buildUpdateType(entity));

				entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fildId);
				EventBrokerUtil.postEvent("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", entity);
			} catch (Exception e) {
				e.printStackTrace();
				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
			}
		}

		return ResponseEntity.ok().body(null);
	}

	/**
	 * fileId takes precedence over partNo. A partNo builds an unsaved file entity from the media
	 * database's movie info, and nothing found gives an empty entity so the page still renders.
	 */
	@RequestMapping("/movie/info")
	public ModelAndView info(HttpServletRequest request) {

		ModelAndView mv = new ModelAndView();
		
		String type = ParamUtils.getParam(request, "type");
		String fileId = ParamUtils.getParam(request, "fileId");
		String partNo = ParamUtils.getParam(request, "partNo");
		boolean root = ParamUtils.getBooleanParam(request, "root");

		MovieFileEntity myFile = null;
		if (Utils.isNotEmpty(fileId)) {
			myFile = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
		} else if (Utils.isNotEmpty(partNo)) {
			MovieEntity mEntity = AMDB.getMediaDB().getMovie(partNo);
			if (mEntity != null) {
				myFile = new MovieFileEntity();
				BeansHelper.setMovieInfo(myFile, mEntity);
			}
		}

		if (myFile != null) {
			ConfigManager.instance().videoConfig().entNameLang.getCode();

			List<String> actorList = myFile.getEntNameList();
			// Actor details for the listed names come from AMDB; list order follows the returned
			// map.
			Map<String, ActorEntity> actHash = AMDB.getActorDB().getActorInfoList(actorList, DBType.AMDB);
			List<ActorEntity> actList = new ArrayList<>(actHash.values());
			mv.addObject("mv", myFile);
			mv.addObject("actList", actList);
		} else {
			myFile = new MovieFileEntity();
			mv.addObject("mv", myFile);
			mv.addObject("actList", new ArrayList<ActorEntity>());
		}

		// Images are inlined as base64 data URIs; missing bytes fall back to static placeholder
		// images.
		String coverSrc = "", thumbSrc = "";
		byte[] cover = myFile.getCover();
		byte[] thumb = myFile.getThumb();

		if (cover != null) {
			coverSrc = Base64.getEncoder().encodeToString(cover);
			coverSrc = "data:image/jpg;base64," + coverSrc;
		} else {
			coverSrc = "/static/images/nocover.png";
		}
		if (thumb != null) {
			thumbSrc = Base64.getEncoder().encodeToString(thumb);
			thumbSrc = "data:image/jpg;base64," + thumbSrc;
		} else {
			thumbSrc = "/static/images/thumb_blank.jpg";
		}

		mv.addObject("coverUrl", URLEncoder.encode(myFile.getCoverUrl(), StandardCharsets.UTF_8));
		mv.addObject("coverSrc", coverSrc);
		mv.addObject("thumbSrc", thumbSrc);

		// Lengths are in seconds; zero or less keeps the placeholder text and 00:00:00.
		String videoLength = "정보 없음";
		String videoLengthFile = "00:00:00";
		if (myFile.getVideoLength() > 0) {
			videoLength = TimeUtils.secondToFormatTime(myFile.getVideoLength());
		}
		if (myFile.getVideoLengthFile() > 0) {
			videoLengthFile = TimeUtils.secondToFormatTime(myFile.getVideoLengthFile());
		}
		mv.addObject("videoLength", videoLength);
		mv.addObject("videoLengthFile", videoLengthFile);

		// The player layout uses a half-width Bootstrap column; any other type uses a
		// quarter-width column from the medium breakpoint up.
		if ("player".equalsIgnoreCase(type)) {
			mv.addObject("layoutCol", "col-6");
		} else {
			mv.addObject("layoutCol", "col-md-3");
		}

		mv.addObject("type", type);
		mv.addObject("root", root);

		mv.setViewName(AMView.Movie_Info.getName());

		return mv;
	}

	@RequestMapping("/movie/info2")
	public ModelAndView info2(HttpServletRequest request) {

		ModelAndView mv = new ModelAndView();

		mv.setViewName(AMView.Movie_Info2.getName());

		return mv;
	}

	/**
	 * A fileId can match several rows. Each one is updated, a failed update is printed and
	 * skipped, and the response is still 200.
	 */
	@Deprecated
	@RequestMapping("/movie/myrateupdate")
	protected ResponseEntity<String> myrateupdate(HttpServletRequest request) {
		String fileId = ParamUtils.getParam(request, "fileId");
		int myRate = ParamUtils.getIntParam(request, "myRate");

		if (Utils.isEmpty(fileId)) {
			return ResponseEntity.notFound().build();
		}

		List<MovieFileEntity> fileList = AMDB.getMovieFileDB().getMovieFileFromUUID(fileId);
		if (Utils.isEmpty(fileList)) {
			return ResponseEntity.notFound().build();
		}

		for (MovieFileEntity entity : fileList) {
			try {
				entity.setMyRate(myRate);
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ResponseEntity.ok().build();
	}
}
