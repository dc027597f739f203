/*
 * Folder management for a media type: two page views (a folder index and a management grid) and
 * two JSON endpoints the grid uses. One endpoint lists folders; the other edits one column of one
 * folder per call. Listing reads folders from the folder DB, relabels one nation-type value and
 * sorts them. Updating reloads the folder by path, changes the single named column and writes the
 * whole entity back. Exceptions in either endpoint are printed and answered with HTTP 500.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.comparator.ComparatorHelper;
import com.brametix.model.type.DriveStatus;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.WebVar;
import com.brametix.web.helper.JsonRPCHelper;
import com.brametix.web.util.ParamUtils;
import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/folder")
public class FolderController {
	
	private static final Logger logger = LoggerFactory.getLogger(FolderController.class);

	
	@GetMapping("/index/{mediaType}")
	protected ModelAndView folder(@PathVariable("mediaType")String mediaType) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Folder_Index.getName());		
		mv.addObject("mediaType", mediaType);
		
		return mv;
	}
	
	
	@RequestMapping("/manage/{mediaType}")
	protected ModelAndView manageFolder(HttpServletRequest request, @PathVariable("mediaType")String mediaType) {
		ModelAndView mv = new ModelAndView();
		
		// With swt=true the view gets the current URL switched to swt=false, for example
		// "...?swt=true&root=false" becomes "...?swt=false&root=false". replace changes every
		// occurrence of that text.
		boolean isSWT = ParamUtils.getBooleanParam(request, "swt");
		if(isSWT) {
			String currentUrl = ParamUtils.getRequestUrl(request);
			
			currentUrl = currentUrl.replace("swt=true", "swt=false");
			mv.addObject("currentUrl", currentUrl);
		}
		
		boolean root = ParamUtils.getBooleanParam(request, "root");
		mv.addObject("root", root);
		// The grid height is the viewport height minus 45px at root and minus 100px otherwise.
		if(root) {
			mv.addObject("height", "calc(100vh - 45px)");
		}else {
			mv.addObject("height", "calc(100vh - 100px)");
		}
		mv.addObject("mediaType", mediaType);
		mv.addObject("mediaGroupArr",JsonRPCHelper.getMediaGroupArr(mediaType));
		mv.addObject("folderNameTypeArr", JsonRPCHelper.getFolderNameTypeArr());
		
		// The returned value is discarded, so this line matters only for what getSessionVar does
		// to the session's pageSize, with "50" given as its default.
		WebVar.getSessionVar(request, "pageSize", "50");
		
		mv.setViewName(AMView.Folder_Manage.getName());		
		
		return mv;
	}
	
	@ResponseBody
	@RequestMapping( value = {"/api/list"}, produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> manageFolderList(HttpServletRequest request) {
		
		String mediaType = ParamUtils.getParam(request, "mediaType");
		
		try{
			List<MyFileFolder> folderList = AMDB.getFolderDB().getMyFolderList(mediaType);
			for(MyFileFolder folder : folderList) {
				DriveStatus type = folder.getDriveStatus();
				// The stored value "국적불명" is shown as "사용안함" in the returned list. No update call
				// is made here, so only the objects sent back change.
				if("국적불명".equals(folder.getFolderNationType())) {
					folder.setFolderNationType("사용안함");
				}
			}
			
			// The order comes from ComparatorHelper's folder comparator, not from the DB query.
			Collections.sort(folderList,ComparatorHelper.getMyFileFolderComparator());
			
			Gson gson = new Gson();
			String jsonString = gson.toJson(folderList);
			
			return ResponseEntity.ok(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			
			return ResponseEntity.internalServerError().build();
		}
		
	}
	
	@ResponseBody
	@RequestMapping( value = {"/api/update"}, produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> folderUpdate(HttpServletRequest request) {
		
		String path = ParamUtils.getParam(request, "path");
		String colName = ParamUtils.getParam(request, "col");
		String value = ParamUtils.getParam(request, "value");
		
		// An empty path or value answers 404. The column name is checked only later, where an
		// unknown one answers 400.
		if(Utils.isEmpty(path) || Utils.isEmpty(value)) {
			return ResponseEntity.notFound().build();
		}
		
		try {
			List<MyFileFolder> list = AMDB.getFolderDB().getMyFileFolder(path);
			// When the path matches several folders, only the first is edited.
			if(list.isEmpty()) {
				return ResponseEntity.notFound().build();
			}
			MyFileFolder entity = list.get(0);
			
			// sync enabled maps to part number 0, disabled to -1
			if("useSync".equalsIgnoreCase(colName)) {
				// Boolean.valueOf yields true only for "true" in any letter case, so values like
				// "yes" or "1" turn sync off.
				Boolean useSync = Boolean.valueOf(value);
				if(useSync) {
					entity.setUsePartNo(0);
				}else {
					entity.setUsePartNo(-1);
				}
			}
			else if("folderMediaGroupType".equalsIgnoreCase(colName)) {
				entity.setFolderMediaGroupType(value);			
			}
			else if("folderNameType".equalsIgnoreCase(colName)) {
				entity.setFolderNameType(value);			
			}
			else if("folderNationType".equalsIgnoreCase(colName)) {
				entity.setFolderNationType(value);			
			}
			else if("sortNo".equalsIgnoreCase(colName)) {
				// A non-numeric sortNo throws into the catch below, which answers 500.
				entity.setSortNo(Integer.valueOf(value));			
			}else {
				return ResponseEntity.badRequest().build();
			}
			
			// The whole entity is written back, so besides the one changed field it carries the
			// values just read.
			AMDB.getFolderDB().updateMyFolder(entity);
			
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		return ResponseEntity.ok().build();
	}
	
}
