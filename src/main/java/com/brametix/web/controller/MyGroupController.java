/*
 * Serves the pages and JSON endpoints that attach named groups to movie files. The two GET
 * handlers only choose a view and pass the request values on to it. The JSON handlers look up a
 * file by its UUID in the movie-file store and read or rewrite its list of group ids. They save
 * each changed file with updateMovieInfoByMovieFile. Adding and removing follow the same steps:
 * put the base file id into the file id list, update every listed file, then reply with the base
 * file's resulting list as JSON.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;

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
@RequestMapping("/mygroup")
public class MyGroupController {
		
	/**
	 * The media type comes from the path segment and reaches the view as the model attribute
	 * mediaType.
	 */
	@GetMapping("/index/{mediaType}")
	protected ModelAndView mygroup(@PathVariable("mediaType") String mediaType) {
		ModelAndView mv = new ModelAndView();
	    mv.setViewName(AMView.MyGroup_Index.getName());		
		mv.addObject("mediaType", mediaType);		
		
		return mv;
	}
	
	/**
	 * Sets up the view like the index page, but takes query parameters and also gives the file id
	 * to the view.
	 */
	@GetMapping("/inMedia")
	protected ModelAndView mediamygroup(@RequestParam("mediaType") String mediaType,
			@RequestParam("fileId") String fileId) {
		ModelAndView mv = new ModelAndView();
	    mv.setViewName(AMView.MyGroup_Media.getName());		
		mv.addObject("mediaType", mediaType);		
		mv.addObject("fileId", fileId);		
		
		return mv;
	}
	
	/**
	 * 미디어에 추가된 마이그룹 리스트 받아오기 
	 */
	@ResponseBody 
	@RequestMapping(value = "/api/inMedia", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> mediaMygroupDetail(@RequestParam("mediaType") String mediaType,
			@RequestParam("fileId") String fileId) {
		JsonArray jArray = new JsonArray();
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
		// An unknown file id gets an empty JSON array, not an error status.
		if(entity == null) {
			return ResponseEntity.ok("[]");
		}
		List<String> groupList = entity.getMyGroupList();
		
		// Each stored group id is looked up in the group cache, and ids with no cached group are
		// printed and left out, so the reply can be shorter than the stored list; for example,
		// stored [a, b] with only a cached gives one object, for a.
		for(String group : groupList) {
			MyGroupEntity groupEntity = AMDB.getMyGroupDB().getMyGroupFromCache(group);
			if(groupEntity == null) {
				System.out.println("error MyGroup can not find : "+group);
				continue;
			}
			JsonObject jObj = new JsonObject();
			jObj.addProperty("groupId", group);
			jObj.addProperty("groupName", groupEntity.getGroupName());
			
			jArray.add(jObj);
		}
			
		// If no group was resolved, the reply is the literal empty array; otherwise Gson turns the
		// groupId/groupName objects into JSON.
		if(jArray.isEmpty()) {
			return ResponseEntity.ok("[]");
		}		
		
		Gson gson = new Gson();
		return ResponseEntity.ok(gson.toJson(jArray));
	}	
		
	@ResponseBody
	@RequestMapping(value = "/api/addToMedia", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> addToMedia(HttpServletRequest request) {		
		String baseFileId = ParamUtils.getParam(request, "baseFileId");
		
		List<String> fileIdList = ParamUtils.getParamList(request, "fileIdArr");		
		// The base file is added when the client left it out, so it is updated with the rest; if
		// it is already listed, it is not added twice.
		if(!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		
		String id = ParamUtils.getParam(request, "id");
		
		// A missing group id or an empty file list ends the request with an empty array before
		// anything is written.
		if(Utils.isEmpty(id) || Utils.isEmpty(fileIdList)) {
			return ResponseEntity.ok("[]");
		}
		
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		if(entity == null) {
			return ResponseEntity.ok("[]");
		}
			
		// The base file's groups plus the id are the reply; every file in the list keeps its own
		// groups and gains only the id.
		List<String> list = entity.getMyGroupList();
		list.add(id);
		// distinct() keeps each value's first position, so adding a group the file already has
		// changes nothing; for example, [x, y] plus y stays [x, y].
		list = list.stream().distinct().collect(Collectors.toList());
		
		// 파일리스트 돌면서..
		for(String fileId : fileIdList) {
			// A failure on one file is printed and answered with 500; files before it keep the group.
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);			
				// File ids with no stored file are skipped without an error.
				if(changeEntity != null) {
					List<String> fileList = changeEntity.getMyGroupList();
					fileList.add(id);
					// Each file's list is saved without duplicates, so repeating the request does
					// not make any list longer.
					changeEntity.setMyGroup(fileList.stream().distinct().collect(Collectors.toList()));
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
				}
			}catch(Exception e) {
				e.printStackTrace();
				return ResponseEntity.internalServerError().build();
			}
		}		
			
		// The reply is the base file's list as computed before the loop; it is not read again from
		// the store.
		String json = AMJsonHelper.toJson(list);
		
		return ResponseEntity.ok(json);
	}
	@ResponseBody
	@RequestMapping(value = "/api/removeToMedia", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> removeToMedia(HttpServletRequest request) {		
		String baseFileId = ParamUtils.getParam(request, "baseFileId");
		
		List<String> fileIdList = ParamUtils.getParamList(request, "fileIdArr");		
		// As in addToMedia, the base file joins the update list if it is missing.
		if(!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		
		// The group id is used as given; if no listed file holds it, each file is still rewritten
		// with its list de-duplicated.
		String groupId = ParamUtils.getParam(request, "id");			
		
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		if(entity == null) {
			return ResponseEntity.ok("[]");
		}
			
		List<String> list = entity.getMyGroupList();
		// Every match is removed; the distinct() step below keeps any other repeats down to one.
		list.removeAll(List.of(groupId));
		list = list.stream().distinct().collect(Collectors.toList());
		
		// 파일리스트 돌면서..
		for(String fileId : fileIdList) {
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);			
				// An unknown file id makes this throw, and the catch below skips it; each file keeps
				// its own groups and loses only the id.
				List<String> fileList = changeEntity.getMyGroupList();
				fileList.removeAll(List.of(groupId));
				changeEntity.setMyGroup(fileList.stream().distinct().collect(Collectors.toList()));
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);				
			}catch(Exception e) {
				// Errors here are only printed and the loop goes on, so the reply is 200 even when
				// some files were not updated, unlike the 500 in addToMedia.
				e.printStackTrace();
			}
		}		
			
		String json = AMJsonHelper.toJson(list);
		
		return ResponseEntity.ok(json);
	}
			
}
