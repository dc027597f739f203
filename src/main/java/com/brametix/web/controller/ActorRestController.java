/*
 * Serves actor data as JSON under /api from the actor store reached through AMDB. The list call
 * reads one page of actors sorted by name and wraps it with the total page count. The update call
 * sets one column on each named actor and saves each in turn, except that an entName change
 * renames only the first actor given. The delete call removes the actor row and then its
 * references in movie files.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.adapter.ActorEntityTypeAdapter;
import com.brametix.model.sort.type.ActorSortType;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(
		value = {"/api"},
		produces = {"application/json;charset=UTF-8"}
	)
public class ActorRestController {
	
	
	@RequestMapping("/actor/list")
	public ResponseEntity<String> actorList(HttpServletRequest request, @RequestParam("mediaType") String mediaType) {
		// page and size come from raw request parameters. When a parameter is absent or empty it
		// defaults to page 1 and size 25. Non-numeric text makes parseInt throw before the try
		// block, so that exception is not caught by this method.
		String pageStr = request.getParameter("page");
		String sizeStr = request.getParameter("size");
		int page = 1;
		int size = 25;
		if (Utils.isNotEmpty(pageStr)) {
			page = Integer.parseInt(pageStr);
		}
		if (Utils.isNotEmpty(sizeStr)) {
			size = Integer.parseInt(sizeStr);
		}
		
		try {
			// Music is refused with 400 before any query. Any other name that is not a MediaType
			// constant makes valueOf throw inside the try, which ends in 500.
			if (MediaType.Music.name().equals(mediaType)) {
				return ResponseEntity.badRequest().build();
			}
			PageInfo<ActorEntity> pageInfo = AMDB.getActorDB().getActorList(MediaType.valueOf(mediaType), null, ActorSortType.EntName, null, page, size, "ko");
			long totalPageNum = pageInfo.getPages();
			List<ActorEntity> actList = pageInfo.getList();
			// A page past the last one is answered with an empty data array. For example, 60
			// actors at size 25 give 3 pages, so page 4 returns last_page 3 with data [].
			if(page > totalPageNum) {
				actList.clear();
			}
			
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(MovieFileEntity.class, new ActorEntityTypeAdapter());
			Gson gson = builder.create();
			String entListJson = gson.toJson(actList);
			// The reply has the form {"last_page" : 3 , "data" : [ ... ] }, where last_page is the
			// total page count and not the current page.
			String tabulatorRemoteJson = """
				{"last_page" : %s , "data" : %s }""".formatted(totalPageNum, entListJson); 
	    	
			return ResponseEntity.ok(tabulatorRemoteJson);
		} catch (Exception e) {
			// Every exception in the listing is only logged, so control falls through to the 500
			// reply.
			e.printStackTrace();
		}
		return ResponseEntity.internalServerError().build();
	}
	
	@RequestMapping("/actor/update")
	public ResponseEntity<String> actorUpdate(HttpServletRequest request, @RequestParam("mediaType") String mediaType) {
		// The ids in entIdArr are actor names, because each one is looked up with getActorByName.
		List<String> entIdList = ParamUtils.getParamList(request, "entIdArr");
	 	String colName = ParamUtils.getParam(request, "col");
	 	String value = ParamUtils.getParam(request, "value");
	 	
	 	if(Utils.isEmpty(entIdList)) {
	 		return ResponseEntity.notFound().build();
	 	}
	 	
	 	// For any column other than entName, each actor is fetched, given one field and saved
	 	// before the next one. A name that is not found returns 404 partway through, leaving the
	 	// earlier actors saved. A column name that matches no branch still saves the actor
	 	// unchanged.
	 	if(!"entName".equalsIgnoreCase(colName)) {
	 		for (String entId : entIdList) {
	 			ActorEntity entity = AMDB.getActorDB().getActorByName(entId, IDBConnection.DBType.AMDB);
	 			if(entity == null) {
		 			return ResponseEntity.notFound().build();
		 		}
		 		if("entNation".equalsIgnoreCase(colName)) {
		 			entity.setEntNation(value);
		 		} else if("entGubun".equalsIgnoreCase(colName)) {
		 			entity.setEntGubun(value);
				} else if("myRate".equalsIgnoreCase(colName)) {
					// This line is outside the inner try, so a non-numeric myRate throws out of
					// the method after any earlier actors in the list have already been saved.
					entity.setMyRate(Integer.valueOf(value));
				} else if("entNameKor".equalsIgnoreCase(colName)) {
					entity.setEntNameKor(value);
				} else if("entNameJap".equalsIgnoreCase(colName)) {
					entity.setEntNameJap(value);
				} else if("birthDate".equalsIgnoreCase(colName)) {
					entity.setBirthDate(value);	
				} else if("height".equalsIgnoreCase(colName)) {
					entity.setHeight(value);
				} else if("bodySize".equalsIgnoreCase(colName)) {
					entity.setBodySize(value);
				} else if("cupSize".equalsIgnoreCase(colName)) {
					entity.setCupSize(value);
				} else if("debut".equalsIgnoreCase(colName)) {
					entity.setDebut(value);
				} else if("desc".equalsIgnoreCase(colName)) {
					entity.setDesc(value);
				}
		 		// A failed save stops the loop with 500, leaving earlier actors already saved.
		 		try {
		 			AMDB.getActorDB().updateActorByName(entity, IDBConnection.DBType.AMDB);
				} catch (Exception e) {
					e.printStackTrace();
					return ResponseEntity.internalServerError().build();
				}
			}
	 	} else {
	 		// A rename uses only the first id in the list and ignores the rest. It has no try
	 		// around it, so a failure here is not turned into 500 by this method.
	 		AMDB.getActorDB().reNameActor(entIdList.get(0), value);
	 	}
	 	
		return ResponseEntity.ok().build();
	}
	
	@RequestMapping("/actor/delete")
	public ResponseEntity<String> actorDelete(HttpServletRequest request, @RequestParam("entName") String entName) {
		try {
			// The parameter is URL-decoded once more on top of normal request decoding. An invalid
			// escape sequence throws and is answered with 500.
			entName = URLDecoder.decode(entName, "UTF-8");
			// A name that is empty after decoding gets 404 and nothing is deleted.
			if(Utils.isEmpty(entName)) {
				return ResponseEntity.notFound().build();
			}
			// The actor row is removed before its references in movie files; an exception in
			// either step is logged and answered with 500.
			AMDB.getActorDB().deleteActor(entName);
			AMDB.getActorDB().deleteActorFromMovieFile(entName);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		return ResponseEntity.ok().build();
	}
}
