/*
 * Under the category path, this controller renders the category chart, info and manage views and
 * serves category data as JSON. addToMedia and removeToMedia change per-file category lists. Each
 * of them reads every target movie file by UUID, edits its own list, writes it back, and replies
 * with the base file's resulting list. The /api calls return a category count report and the
 * category list, update or rename one category, and delete a category, all in the AMDB store.
 */
package com.brametix.web.controller;

import com.brametix.core.web.WebBridge;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.ParamEntity;
import com.brametix.entity.ReportEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.WebVar;
import com.brametix.web.helper.JsonRPCHelper;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("category")
public class CategoryController{
	
	/**
	 * The mediaType path value is handed to the chart view as it is, with no check.
	 */
	@GetMapping("/chart/{mediaType}")
	protected ModelAndView chartCategory(@PathVariable("mediaType") String mediaType) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Category_Chart.getName());
		mv.addObject("mediaType", mediaType);
		
		return mv;
	}
	
	@GetMapping("/mediacategory")
	protected ModelAndView mediacategory(@RequestParam("mediaType") String mediaType, @RequestParam("fileId") String fileId) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName("category/category_info");
		mv.addObject("mediaType", mediaType);
		mv.addObject("fileId", fileId);
		
		return mv;
	}
	
	@RequestMapping("/manage/{mediaType}")
	protected ModelAndView manageCategory(HttpServletRequest request,
			@PathVariable("mediaType") String mediaType) {
		ModelAndView mv = new ModelAndView();
		
		// When swt=true, the full request URL with its query string is rebuilt with the text
		// swt=true replaced by swt=false and passed as currentUrl. For example,
		// /category/manage/Movie?swt=true&root=true becomes ...?swt=false&root=true.
		boolean isSWT = ParamUtils.getBooleanParam(request, "swt");
		
		if(isSWT) {
			String currentUrl = request.getRequestURL().toString();
			if(request.getQueryString() != null) {
				currentUrl += "?" + request.getQueryString();
			}
			
			currentUrl = currentUrl.replace("swt=true", "swt=false");
			
			mv.addObject("currentUrl", currentUrl);
		}
		
		
		mv.addObject("mediaType", mediaType);
		
		// Only a positive pId loads a stored parameter entity. Its JSON reaches the view as data
		// only when that entity is a ParamEntity, and otherwise nothing is added.
		long pId = ParamUtils.getLongParam(request, "pId");
		if(pId > 0) {
			AMEntity pEntity = WebBridge.getParamEntity(pId);
			if(pEntity instanceof ParamEntity paramEntity) {
				mv.addObject("data", paramEntity.getJson());
			}
		}
		
		String dbType = ParamUtils.getParam(request, "dbType");
		mv.addObject("dbType", dbType);
        
        // The page size is read from the session and falls back to "25" when none is stored there.
        String pageSize = WebVar.getSessionVar(request,"pageSize", "25");
		mv.addObject("pageSize", pageSize);
		
        mv.addObject("entGubunArr", JsonRPCHelper.getEntGubunArr(mediaType));
        mv.addObject("mediaType", mediaType);
        
        boolean root = ParamUtils.getBooleanParam(request, "root");
        mv.addObject("root", root);
        
        // The view height is a CSS calc value, 45px less than the viewport for root pages and
        // 108px less otherwise.
        if(root) {
        	mv.addObject("height", "calc(100vh - 45px)");
        } else {
        	mv.addObject("height", "calc(100vh - 108px)");
        }
		
		
		mv.setViewName(AMView.Category_Manage.getName());
		
		return mv;
	}
	
	/**
	 * 파일에 지정된 카테고리 정보 조회
	 */
	@ResponseBody
	@RequestMapping(
			value = {"/mediaCategoryDetail"},
			produces = {"application/json;charset=UTF-8"}
			)
	protected ResponseEntity<String> mediaCategoryDetail(@RequestParam("mediaType") String mediaType, @RequestParam("fileId") String fileId) {
		JsonArray jArray = new JsonArray();
		
		// The categories are found by the file's UUID, and each is reduced to its name and its
		// Korean name.
		List<CategoryEntity> list = AMDB.getCategoryDB().getCategoryFromFileUUID(fileId);
		for (CategoryEntity entity : list) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("categoryName", entity.getCategoryName());
			jObj.addProperty("categoryNameKor", entity.getCategoryNameKor());
			jArray.add(jObj);
		}
		
		// An empty result is answered with the literal [], the same text Gson gives for an empty
		// array.
		if(jArray.isEmpty()) {
			return ResponseEntity.ok("[]");
		}
		
		Gson gson = new Gson();
		return ResponseEntity.ok(gson.toJson(jArray));
	}
	
	/**
	 * 선택한 카테고리를 다른 파일로 추가해주는 메소드.
	 */
	@ResponseBody
	@RequestMapping(value = {"/addToMedia"},
			produces = {"application/json;charset=UTF-8"}
			)
	protected ResponseEntity<String> addToMedia(HttpServletRequest request) {
		// The base file is appended to the target ids when absent, so it is always updated along
		// with the others.
		String baseFileId = ParamUtils.getParam(request, "baseFileId");
		List<String> fileIdList = ParamUtils.getParamList(request, "fileIdArr");
		
		if(!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		
		String categoryName = ParamUtils.getParam(request, "categoryName");
		
		// A missing category name or an empty id list returns null instead of an error response,
		// before any file is read.
		if(Utils.isEmpty(categoryName) || Utils.isEmpty(fileIdList)) {
			return null;
		}
		
		// The base file must exist. Otherwise null is returned and no file is changed.
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		
		if(entity == null) {
			return null;
		}
		
		// The base file's list, plus the new name with duplicates dropped, is the reply; every
		// target file keeps its own list and gains only the new name.
		List<String> cateList = entity.getCategoryList();
		cateList.add(categoryName);
		// distinct keeps the first occurrence in order. For example, a base list [Drama, Action]
		// with the name Drama gives the reply [Drama, Action].
		cateList = cateList.stream().distinct().collect(Collectors.toList());
		
		
		for (String fildId : fileIdList) {
			System.out.println("CategoryAddRPC:" + fildId);
			try {
				// Each file is read again and saved on its own. An id with no file throws on the
				// null entity, which is logged, and the loop goes on. The reply is still 200 even
				// when some saves fail, and it comes from the first read of the base file.
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fildId);
				List<String> fileCateList = changeEntity.getCategoryList();
				fileCateList.add(categoryName);
				changeEntity.setCategory(fileCateList.stream().distinct().collect(Collectors.toList()));
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The reply is the base file's list as computed above, not re-read after the saves.
		String json = AMJsonHelper.toJson(cateList);
		
		return ResponseEntity.ok(json);
	}
	
	/**
	 * 미디어에서 카테고리를 삭제한다.
	 */
	@ResponseBody
	@RequestMapping(
			value = {"/removeToMedia"},
			produces = {"application/json;charset=UTF-8"}
			)
	protected ResponseEntity<String> removeToMedia(HttpServletRequest request) {
		String baseFileId = ParamUtils.getParam(request, "baseFileId");
		List<String> fileIdList = ParamUtils.getParamList(request, "fileIdArr");
		
		if(!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		
		// The category arrives in the "name" parameter here, whereas addToMedia uses
		// "categoryName". There is also no empty check on it.
		String categoryName = ParamUtils.getParam(request, "name");
		
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		
		if(entity == null) {
			return null;
		}
		
		List<String> cateList = entity.getCategoryList();
		// Every occurrence of the name is removed; the distinct pass drops other duplicates.
		cateList.removeAll(List.of(categoryName));
		cateList = cateList.stream().distinct().collect(Collectors.toList());
		
		
		// Each target file keeps its own list and loses only the name, as in addToMedia.
		for (String fileId : fileIdList) {
			try {
				// A failure for one file is logged and skipped, so the other files are still
				// updated and the reply is still 200.
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
				List<String> fileCateList = changeEntity.getCategoryList();
				fileCateList.removeAll(List.of(categoryName));
				changeEntity.setCategory(fileCateList.stream().distinct().collect(Collectors.toList()));
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String json = AMJsonHelper.toJson(cateList);
		
		return ResponseEntity.ok(json);
	}
	


	@ResponseBody
	@RequestMapping(
			value = {"/api/report/{mediaType}"},
			produces = {"application/json;charset=UTF-8"}
			)
	protected String reportCategory(HttpServletRequest request, @PathVariable("mediaType") String mediaType) {
		// An unknown mediaType makes valueOf throw, and this method does not catch it.
		MediaType mediaTypeEnum = MediaType.valueOf(mediaType);
		
		JsonArray jArr = new JsonArray();
		
		// Each report row becomes {"label": name, "data": count}, and the array is returned as
		// plain text.
		List<ReportEntity> list = AMDB.getMovieFileDB().getReport(ReportDataType.Category, mediaTypeEnum, 40);
		
		for (ReportEntity entity : list) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("label", entity.getReportName());
			jObj.addProperty("data", entity.getReportCnt());
			jArr.add(jObj);
		}
		
		// The full path is /category/api/report/{mediaType}, because the class prefix applies.
		return jArr.toString();
	}
	
	//API
	/**
	 * 카테고리 리스트 제공
	 */
	@ResponseBody
	@RequestMapping(
			value={"/api/list/{mediaType}"},
			produces = {"application/json;charset=UTF-8"}
			)
	protected ResponseEntity<String> categorylist(HttpServletRequest request, @PathVariable("mediaType") String mediaType) {
	    try {
	    	// An empty mediaType falls back to Movie.
	    	if(Utils.isEmpty(mediaType)) {
	    		mediaType = MediaType.Movie.name();
	    	}
			// A name that is not a MediaType constant throws inside the try, is logged, and is
			// answered with 500.
			List<CategoryEntity> cateList = AMDB.getCategoryDB().getCategoryList(MediaType.valueOf(mediaType), false, IDBConnection.DBType.AMDB);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			String jsonString = gson.toJson(cateList);
			return ResponseEntity.ok(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	     return ResponseEntity.internalServerError().build();
	}
	
	@ResponseBody
	@RequestMapping(
			value={"/api/update"}
			, produces = {"application/json;charset=UTF-8"}
		)
	protected ResponseEntity<String> categoryupdate(HttpServletRequest request) {
	 	String mediaType = ParamUtils.getParam(request, "mediaType");
	 	String categoryId = ParamUtils.getParam(request, "categoryId");
	 	String colName = ParamUtils.getParam(request, "col");
	 	String value = ParamUtils.getParam(request, "value");
	 	
	 	// A missing categoryId is refused with 400 before any lookup.
	 	if(Utils.isEmpty(categoryId)) {
	 		return ResponseEntity.badRequest().body("카테고리 ID 누락");
	 	}
	 	
	 	// For any column other than categoryName, one category is fetched by id and mediaType, one
	 	// field is set, and the category is saved. An unknown column returns 400 before any save.
	 	if(!"categoryName".equalsIgnoreCase(colName)) {
	 		try {
	 			CategoryEntity entity = AMDB.getCategoryDB().getCategory(categoryId, mediaType, IDBConnection.DBType.AMDB);
	 			if(entity == null) {
		 			return ResponseEntity.badRequest().body("카테고리 정보 오류");
		 		}
		 		
		 		if("myRate".equalsIgnoreCase(colName)) {
					// A non-numeric myRate throws inside the try, is logged, and answered with 500.
					entity.setMyRate(Integer.valueOf(value));
				} else if("categoryGroup".equalsIgnoreCase(colName)) {
					entity.setCategoryGroup(value);
				} else if("categoryNameKor".equalsIgnoreCase(colName)) {
					entity.setCategoryNameKor(value);
				} else if("desc".equalsIgnoreCase(colName)) {
					entity.setDesc(value);
				} else {
					return ResponseEntity.badRequest().body("업데이트 항목 오류");
				}
		 		
		 		AMDB.getCategoryDB().updateCategory(entity, IDBConnection.DBType.AMDB);
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			return ResponseEntity.internalServerError().build();
	 		}
	 		
	 	} else {
	 		// A rename happens only for a non-empty value, and an empty one still gets 200 with
	 		// nothing changed. This call is outside the try, so its exceptions are not turned into
	 		// 500 here.
	 		if(Utils.isNotEmpty(value)) {
	 			AMDB.getCategoryDB().reNameCategory(mediaType, categoryId, value, false);
	 		}
	 	}
		
		return ResponseEntity.ok().build();
	}
	
	@ResponseBody
	@RequestMapping(
			value={"/api/delete"}
			, produces = {"application/json;charset=UTF-8"}
		)
	protected ResponseEntity<String> categorydelete(HttpServletRequest request) {
		try {
			// categoryType is not checked. The entity passed to deleteCategory carries only the
			// type and the name.
			String categoryType = ParamUtils.getParam(request, "categoryType");
			String categoryName = ParamUtils.getParam(request, "categoryName");
			// A badly encoded categoryName makes decode throw; the exception is logged and the call
			// returns 500 without deleting.
			categoryName = URLDecoder.decode(categoryName, "UTF-8");
	 		
	 		System.out.println("categoryType:" + categoryType);
	 		System.out.println("categoryName:" + categoryName);
			
			// A name that is empty after decoding gets 400 and nothing is deleted.
			if(Utils.isEmpty(categoryName)) {
				return ResponseEntity.badRequest().body("카테고리 이름 입력 필요");
			}
			CategoryEntity cateEntity = new CategoryEntity();
			cateEntity.setCategoryType(categoryType);
			cateEntity.setCategoryName(categoryName);
			AMDB.getCategoryDB().deleteCategory(cateEntity, IDBConnection.DBType.AMDB);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		return ResponseEntity.ok().build();
	}
}
