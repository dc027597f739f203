/*
 * Autocomplete endpoints under /api/ac that return JSON arrays of AutoCompEntity. The total search
 * queries media files when dbType is AMDB and hides Adult entries from non-adult session users.
 * The field search builds SQL LIKE patterns and sends them to the media DB, to movie files, or to
 * my-group names. The IMDB lookup turns each movie into a label that joins title, release date and
 * names.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMUser;
import com.brametix.entity.AutoCompEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;
import com.brametix.ws.imdb.IMDBService;
import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.SessionAttribute;

@RestController
@RequestMapping(
		value = {"/api/ac"},
		produces = {"application/json;charset=UTF-8"}
		)
public class AutoCompleteRestController {

	/**
	 * 검색에 사용되는 AutoComplete 컨트롤러
	 */
	@RequestMapping(
			value = {"/total/{dbType}"},
			produces = {"application/json;charset=UTF-8"}
		)
	public ResponseEntity<String> totallocal(HttpServletRequest request, @PathVariable("dbType") String dbType
			, @SessionAttribute("user") AMUser user) {
		// Only dbType AMDB, compared case-insensitively, is served here. Any other value gets 400.
		if (IDBConnection.DBType.AMDB.name().equalsIgnoreCase(dbType)) {
			String mediaType = ParamUtils.getParam(request, "mediaType");
			String term = ParamUtils.getParam(request, "term");
			try {
				// A decode failure is ignored, and the term is used as received.
				term = URLDecoder.decode(term, "UTF-8");
			} catch (Exception e) {
			}
			
			List<AutoCompEntity> list = AMDB.getMediaFileDB().getTotalAutoComplete(mediaType, term);
			
			// The user comes from the session attribute "user". When isAdult is false, every entry
			// whose mediaType equals the Adult name is dropped.
			if (!user.isAdult()) list.removeIf(entity -> MediaType.Adult.name().equals(entity.getMediaType()));
			
			Gson gson = new Gson();			
			String jsonString = gson.toJson(list);
			return ResponseEntity.ok(jsonString);
		}				
		return ResponseEntity.badRequest().build();
	}
	
	/**
	 * 미디어 검색 Auto 컨트롤러
	 */
	@RequestMapping(
			value = {"/movie/{dbType}"},
			produces = {"application/json;charset=UTF-8"}
		)
	public ResponseEntity<String> amdb(HttpServletRequest request, @PathVariable("dbType") String dbType) {
		String field = ParamUtils.getParam(request, "field");
		String term = ParamUtils.getParam(request, "term");
		
		if(Utils.isEmpty(field)) {
			// With no field given, the search runs on partNo.
			field = "partNo";
		}
		
		try {
			term = URLDecoder.decode(term, "UTF-8");
		} catch (Exception e) {
		}
		
		// partNo gets a prefix match and every other field gets a contains match. For example,
		// term abc becomes abc% for partNo and %abc% for any other field.
		if("partNo".equals(field)) {
			term = term + "%";
		} else {
			term = "%" + term + "%";
		}
		
		
		List<AutoCompEntity> list = null;
		// A MediaDB dbType, compared case-insensitively, queries the media DB. Every other dbType
		// falls to the movie-file or my-group search.
		if (IDBConnection.DBType.MediaDB.name().equalsIgnoreCase(dbType)) {
			list = AMDB.getMediaDB().getAutoComplete(field, term);
		} else {
			String mediaType = ParamUtils.getParam(request, "mediaType");
			if("myGroup".equals(field)) {
				list = new ArrayList<>();
				// The term already carries the contains wildcards, so %rock% is sent as %rock%%.
				// Each group's id becomes the value and its name becomes the label.
				List<MyGroupEntity> groupList = AMDB.getMyGroupDB().searchMyGroup(mediaType, term + "%");
				for (MyGroupEntity groupEntity : groupList) {
					AutoCompEntity aEntity = new AutoCompEntity();
					aEntity.setValue(String.valueOf(groupEntity.getGroupId()));
					aEntity.setLabel(groupEntity.getGroupName());
					list.add(aEntity);
				}
			} else {
				list = AMDB.getMovieFileDB().getAutoComplete(field, term);
			}	
		}
		
		Gson gson = new Gson();
		// The list stays null only when the lookup that was called returned null, and that case is
		// answered with 400.
		if (list != null) {
			String jsonString = gson.toJson(list);
			return ResponseEntity.ok(jsonString);
		}
		
		return ResponseEntity.badRequest().build();
	}

	// This mapping sits below the class prefix, so the full path is /api/ac/api/auto/imdb. Unlike
	// the other calls, its term is passed on without URL decoding.
	@RequestMapping(
			value = {"/api/auto/imdb"},
			produces = {"application/json;charset=UTF-8"}
		)
	public ResponseEntity<String> imdb(HttpServletRequest request, HttpServletResponse response) {
		String term = ParamUtils.getParam(request, "term");
		List<AutoCompEntity> list = new ArrayList<>();
		
		List<MovieEntity> movieList = IMDBService.getAutoComplete(term);
		for (IMovieEntity entity : movieList) {
			AutoCompEntity auto = new AutoCompEntity();
			auto.setMediaType(MediaType.Movie.name());
			auto.setValue(entity.getTitle());
			// Names joined by ~ become comma-separated, and one leading and one trailing comma are
			// trimmed. For example, ~A~B~ becomes ,A,B, and then A,B.
			String entName = entity.getEntName().replace("~", ",");
			entName = entName.replaceAll("^,|,$", "");
			// The label grows as Title | 2001 | A,B, and an empty release date or empty name list
			// leaves its part out.
			String label = entity.getTitle();
			if(Utils.isNotEmpty(entity.getReleasedDate())) {
				label += " | " + entity.getReleasedDate();
			}
			if (Utils.isNotEmpty(entName)) {
				label += " | " + entName;
			} 
			auto.setLabel(label);
			list.add(auto);
		}
		
		Gson gson = new Gson();			
		String jsonString = gson.toJson(list);
		return ResponseEntity.ok(jsonString);
	}
}
