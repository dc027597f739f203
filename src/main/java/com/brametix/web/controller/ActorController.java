/*
 * Spring MVC controller under /actor. The page handlers return a ModelAndView named by an AMView
 * constant, and the /api handlers return JSON strings. actorList filters or groups the actor list
 * according to viewType. The add and remove endpoints change one actor name on a set of movie
 * files and reply with the base file's resulting name list. The nation endpoints list nation
 * groups and edit them one column at a time. All reads and writes go through the AMDB actor and
 * movie-file stores.
 */
package com.brametix.web.controller;

import com.brametix.core.web.WebBridge;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.NationGroupEntity;
import com.brametix.entity.ParamEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.json.adapter.ActorEntityTypeAdapter;
import com.brametix.model.sort.type.ActorSortType;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.AMView;
import com.brametix.web.WebVar;
import com.brametix.web.helper.JsonRPCHelper;
import com.brametix.web.util.ParamUtils;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
@RequestMapping("/actor")
public class ActorController {
	/**
	 * Orders nation groups by group, and by nation name within a group. Both fields are compared
	 * with compareTo, so each must be non-null.
	 */
	class NationGroupSorter implements Comparator<NationGroupEntity> {
		@Override
		public int compare(NationGroupEntity n1, NationGroupEntity n2) {
			int a = n1.getNationGroup().compareTo(n2.getNationGroup());
			if (a == 0) {
				a = n1.getNationName().compareTo(n2.getNationName());
			}
			return a;
		}
	}	
	
	@GetMapping("/index/{mediaType}")
	public ModelAndView index(@PathVariable("mediaType") String mediaType){
		ModelAndView mv = new ModelAndView();
		mv.addObject("mediaType",mediaType);
		mv.setViewName(AMView.Actor_Index.getName());
		return mv;
	}

	/**
	 * MediaType.valueOf throws IllegalArgumentException for an unknown path value before any
	 * database read. The tag view reads only the first page, holding up to 1000 actors sorted by
	 * movie count; every other view reads the full list.
	 */
	@RequestMapping("/list/{mediaType}")
	public ModelAndView actorList(@PathVariable("mediaType") String mediaTypeStr,
			@RequestParam(name = "viewType", required = false) String viewType) {
		MediaType mediaType = MediaType.valueOf(mediaTypeStr);
		List<ActorEntity> list = null;
		if ("tag".equalsIgnoreCase(viewType)) {
			PageInfo<ActorEntity> pageInfo = AMDB.getActorDB().getActorListByTag(mediaType.name(),ActorSortType.MovieNo, 1, 1000, "", "en");
			list = pageInfo.getList();
		} else {
			list = AMDB.getActorDB().getActorList(mediaType, IDBConnection.DBType.AMDB);
		}

		HashMap<String, List<ActorEntity>> groupHash = new HashMap<>();
		List<ActorEntity> retList = new ArrayList<>();
		for (ActorEntity entity : list) {
			// Outside the tag view, actors with no works are dropped; the tag view keeps them.
			if (!"tag".equalsIgnoreCase(viewType) && entity.getWorkCnt() < 1) {
				continue;
			}
			
			// Inline image bytes win over a stored URL and are turned into a base64 data URL. An
			// actor with neither is given the blank placeholder image.
			if (entity.getEntImage() != null) {
				String coverBase64 = Base64.getEncoder().encodeToString(entity.getEntImage());
	            String imgSrc = "data:image/jpg;base64," + coverBase64;
	            entity.setEntImageUrl(imgSrc);
			} else if (Utils.isEmpty(entity.getEntImageUrl())) {
				entity.setEntImageUrl("/static/images/actor/blankUser.png");
			}
			
			// The tag view groups by getTagEach. A HashMap accepts a null key, so untagged actors
			// still land in a bucket.
			if ("tag".equalsIgnoreCase(viewType)) {
				String groupStr = entity.getTagEach();
				List<ActorEntity> gList = groupHash.get(groupStr);
				if (gList == null) {
					gList = new ArrayList<>();
					groupHash.put(groupStr, gList);
				}		
				gList.add(entity);					
			} else if (isAccordionType(viewType)) {
				String groupStr = "";
				if ("nation".equals(viewType)) {
					groupStr = entity.getEntNation();
				} else if ("entGubun".equals(viewType)) {
					groupStr = entity.getEntGubun();
				}

				// An empty nation or entGubun falls back to a fixed label, so every actor is
				// placed in some bucket.
				if (Utils.isEmpty(groupStr)) {
					groupStr = "알수 없음";
				}

				List<ActorEntity> gList = groupHash.get(groupStr);
				if (gList == null) {
					gList = new ArrayList<>();
					groupHash.put(groupStr, gList);
				}

				gList.add(entity);
			} else if ("fav".equals(viewType)) {
				if (entity.isFav()) {
					retList.add(entity);
				}
			} else {
				retList.add(entity);
			}
		}

		ModelAndView mv = new ModelAndView();
		// Grouped views send the map as it is, in HashMap order. Flat lists are sorted by work
		// count, highest first, then by name; for example, counts B=5, A=5, C=2 give A, B, C.
		if (isAccordionType(viewType) || "tag".equalsIgnoreCase(viewType)) {
			mv.addObject("hash", groupHash);
		} else {
			// 영화 많은 사람 순 
			retList.sort(Comparator.comparing(ActorEntity::getWorkCnt).reversed()
                    .thenComparing(ActorEntity::getEntName));
			mv.addObject("list", retList);
		}
		mv.addObject("mediaType", mediaType);
		// The template choice must follow the same test as the model above, because the accordion
		// template reads "hash" and the general one reads "list".
		if (isAccordionType(viewType)  || "tag".equalsIgnoreCase(viewType)) {
			mv.setViewName(AMView.Actor_List_Accordion.getName());
		} else {
			mv.setViewName(AMView.Actor_List_General.getName());
		}

		return mv;
	}

	/**
	 * This is a case-sensitive match, while "tag" is matched ignoring case, so "Nation" falls
	 * through to the flat list.
	 */
	private boolean isAccordionType(String viewType) {
		if ("nation".equals(viewType) || "entGubun".equals(viewType)) {
			return true;
		}
		return false;
	}
	
	@RequestMapping("/table/{mediaType}")
	protected ModelAndView actorMedia(HttpServletRequest request, @PathVariable("mediaType") String mediaType) {
		ModelAndView mv = new ModelAndView();
		// With swt set, the page is given its own URL with the flag turned off. This is a plain
		// text replace, so only the exact substring "swt=true" changes.
		boolean isSWT = ParamUtils.getBooleanParam(request,"swt");
		if (isSWT) {
			String currentUrl = request.getRequestURL().toString();
			if (request.getQueryString() != null) {
				currentUrl = currentUrl + "?" + request.getQueryString();
			}
			currentUrl = currentUrl.replace("swt=true", "swt=false");
			mv.addObject("currentUrl", currentUrl);
		}
		
		mv.addObject("mediaType",mediaType);
		// A positive pId loads a saved parameter entity, and its JSON reaches the page as "data"
		// only when that entity is a ParamEntity.
		long pId = ParamUtils.getLongParam(request,"pId");
		if (pId > 0) {
			AMEntity pEntity = WebBridge.getParamEntity(pId);
			if (pEntity instanceof ParamEntity paramEntity) {
				mv.addObject("data",paramEntity.getJson());
			}
		}
		
		String dbType = ParamUtils.getParam(request,"dbType");
		mv.addObject("dbType",dbType);
		// The session page size defaults to "25", and that default is stored on the first access.
		String pageSize = WebVar.getSessionVar(request, WebVar.PageSize,"25");
		mv.addObject("pageSize",pageSize);
		mv.addObject("entGubunArr",JsonRPCHelper.getEntGubunArr(mediaType));
		mv.addObject("mediaType",mediaType);
		boolean isSingle = ParamUtils.getBooleanParam(request,"root");
		mv.addObject("root",isSingle);
		
		// Root mode sizes the table against a 45px header instead of 108px.
		if (isSingle) {
			mv.addObject("height","calc(100vh - 45px)");
		} else {
			mv.addObject("height","calc(100vh - 108px)");
		}
		mv.setViewName(AMView.Actor_Table.getName());
		return mv;
	}	

	@RequestMapping("/nation/manage/{mediaType}")
	protected ModelAndView actorNationManage(HttpServletRequest request, @PathVariable("mediaType") String mediaType) {
		ModelAndView mv = new ModelAndView();
		boolean isSWT = ParamUtils.getBooleanParam(request,"swt");
		if (isSWT) {
			String currentUrl = request.getRequestURL().toString();
			if (request.getQueryString() != null) {
				currentUrl = currentUrl + "?" + request.getQueryString();
			}
			currentUrl = currentUrl.replace("swt=true", "swt=false");
			mv.addObject("currentUrl", currentUrl);
		}
		
		mv.addObject("mediaType",mediaType);
		long pId = ParamUtils.getLongParam(request,"pId");
		if (pId > 0) {
			AMEntity pEntity = WebBridge.getParamEntity(pId);
			if (pEntity instanceof ParamEntity paramEntity) {
				mv.addObject("data",paramEntity.getJson());
			}
		}
		
		String dbType = ParamUtils.getParam(request,"dbType");
		mv.addObject("dbType",dbType);
		String pageSize = WebVar.getSessionVar(request, WebVar.PageSize,"25");
		mv.addObject("pageSize",pageSize);
		mv.addObject("entGubunArr",JsonRPCHelper.getEntGubunArr(mediaType));
		mv.addObject("mediaType",mediaType);
		boolean isSingle = ParamUtils.getBooleanParam(request,"root");
		mv.addObject("root",isSingle);
		
		if (isSingle) {
			mv.addObject("height","calc(100vh - 45px)");
		} else {
			mv.addObject("height","calc(100vh - 108px)");
		}
		mv.setViewName(AMView.Actor_Natioin_Table.getName());
		return mv;
	}	
	
	@RequestMapping("/info/{fildId}")	
	protected ModelAndView actorinfo(@PathVariable("fildId") String fildId) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Actor_Of_Media.getName());
		
		if (Utils.isEmpty(fildId)) {
			return mv;
		}
		
		MovieFileEntity myFile = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fildId);
		if (myFile == null) {
			System.out.println("fildId not find :"+fildId);
			return mv;
		}
		List<String> actorList = myFile.getEntNameList();
		Map<String, ActorEntity> actHash = AMDB.getActorDB().getActorInfoList(actorList,IDBConnection.DBType.AMDB);
		List<ActorEntity> actList = new ArrayList<>(actHash.values());
		GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ActorEntity.class, new ActorEntityTypeAdapter());
        Gson gson = builder.create();
        String jsonString = gson.toJson(actList);		
		try {
			mv.addObject("fileId",fildId);
			mv.addObject("media",myFile);
			mv.addObject("actList",jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mv;
	}	
	
	@ResponseBody
	@RequestMapping(value="/api/addToMedia", produces = "application/json;charset=UTF-8")
	protected String actoradd(HttpServletRequest request) {
		String baseFileId = ParamUtils.getParam(request,"baseFileId");
		List<String> fileIdList = ParamUtils.getParamList(request,"fileIdArr");
		if (!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		String entName = ParamUtils.getParam(request,"entName");
		if (Utils.isEmpty(entName) || Utils.isEmpty(fileIdList)) {
			return "";
		}
		
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		if (entity == null) {
			return "";
		}
		
		// The base file's actor list plus the name is the reply; every listed file keeps its own
		// list and gains only the name. Duplicates are removed and first-seen order is kept.
		List<String> entList = entity.getEntNameList();
		entList.add(entName);
		entList = entList.stream().distinct().collect(Collectors.toList());
		
		// A failure on one file is logged and skipped, so the other files are still updated. An
		// unknown id throws NullPointerException inside the try and is handled the same way.
		for (String fileId : fileIdList) {
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
				List<String> fileEntList = changeEntity.getEntNameList();
				fileEntList.add(entName);
				changeEntity.setEntName(fileEntList.stream().distinct().collect(Collectors.toList()));
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// When no actor has this name, one is created with the name as its id, the base file's
		// media type and a fixed flag.
		ActorEntity actorEntity  = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
		if (actorEntity == null) {
			ActorEntity addActorEntity  = new ActorEntity();
			addActorEntity.setEntType(entity.getMediaType());
			addActorEntity.setEntId(entName);
			addActorEntity.setEntName(entName);
			addActorEntity.setFlag("내가 입력한 배우");
			AMDB.getActorDB().insertActor(addActorEntity,IDBConnection.DBType.AMDB);
		}
		
		return AMJsonHelper.toJson(entList);
	}

	@ResponseBody
	@RequestMapping(value="/api/removeToMedia", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> actorRemove(HttpServletRequest request, HttpServletResponse response) {
		// Unlike add, an empty name is not rejected, and a missing base file yields 404 instead of
		// an empty body.
		String baseFileId = ParamUtils.getParam(request,"baseFileId");
		List<String> fileIdList = ParamUtils.getParamList(request,"fileIdArr");
		if (!fileIdList.contains(baseFileId)) {
			fileIdList.add(baseFileId);
		}
		
		String entName = ParamUtils.getParam(request,"entName");
		MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(baseFileId);
		if (entity == null) {
			return ResponseEntity.notFound().build();
		}
		
		List<String> entList = entity.getEntNameList();
		// Removes every occurrence of the name; the distinct step below then drops any other
		// duplicates.
		entList.removeAll(List.of(entName));
		entList = entList.stream().distinct().collect(Collectors.toList());
		
		// As with add, every listed file keeps its own list and loses only the name.
		for (String fileId : fileIdList) {
			try {
				MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileId);
				List<String> fileEntList = changeEntity.getEntNameList();
				fileEntList.removeAll(List.of(entName));
				changeEntity.setEntName(fileEntList.stream().distinct().collect(Collectors.toList()));
				AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String json = AMJsonHelper.toJson(entList);
		return ResponseEntity.ok().body(json);
	}	

	@ResponseBody
	@RequestMapping(value="/api/nation/list/{mediaType}",produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> entNationList(HttpServletRequest request,@PathVariable("mediaType") String mediaType ) {
		// An empty mediaType defaults to Movie. The list is sorted in place, and any exception in
		// the lookup, sort or serialization becomes a 500.
		try {
			if (Utils.isEmpty(mediaType)) {
				mediaType = MediaType.Movie.name();
			}
			
			List<NationGroupEntity> list = AMDB.getActorDB().getNationGroupList(mediaType);
			Collections.sort(list, new NationGroupSorter());
			
			Gson gson = new Gson();
			String jsonString = gson.toJson(list);
		
			return ResponseEntity.ok(jsonString);
		}catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
	}
	
	@ResponseBody
	@RequestMapping(value="/api/nation/update",produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> entNationUpdate(HttpServletRequest request) {
		// nation/update?mediaType={mediaType}&nationName={nationName}&col={str}&value={str}
		
		String mediaType = ParamUtils.getParam(request,"mediaType");
		// Both nationName and mediaType are required. An unknown nation group or column name gives
		// 400, and only the one named column is changed before the update.
		String nationName = ParamUtils.getParam(request,"nationName");
		String colName = ParamUtils.getParam(request,"col");
		String value = ParamUtils.getParam(request,"value");
		if (Utils.isEmpty(nationName) || Utils.isEmpty(mediaType)) {
			return ResponseEntity.badRequest().build();
		}
		
		try {
			NationGroupEntity entity = AMDB.getActorDB().getNationGroup(mediaType, nationName);
			if (entity == null) {
				return ResponseEntity.badRequest().build();
			}
			if ("sortNo".equalsIgnoreCase(colName)) {
				// A non-numeric sortNo throws here; the exception is caught and answered with 500.
				entity.setSortNo(Integer.valueOf(value));
			} else if ("nationGroup".equalsIgnoreCase(colName)) {
				entity.setNationGroup(value);
			} else if ("description".equalsIgnoreCase(colName)) {
				entity.setDescription(value);
			} else {
				return ResponseEntity.badRequest().build();
			}
			AMDB.getActorDB().updateNationGroup(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		
		return ResponseEntity.ok().build();
	}	
}
