/*
 * Serves timeline entries, each with a time string and optional image bytes tied to a media file,
 * in two forms: an HTML page of a user's entries for one media type, and a JSON feed of all
 * entries for one file. Both read from the TimelineIndexer singleton and turn the raw image bytes
 * into Base64 so the browser can show them inline. The page view also joins each entry to its
 * movie file record, fetched in one batch lookup keyed by media id.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.web.AMView;
import com.brametix.web.entity.WebTimelineEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TimelineController {

	@GetMapping(value = { "/mytimeline/{mediaType}" }) 
	protected ModelAndView mytimeline(
			@PathVariable("mediaType") String mediaType
			,@RequestParam(name="pno", required = false) Integer pageNo
	) {
		// A missing, zero or negative page number falls back to the first page, so the indexer
		// always gets a page of 1 or more.
		if(pageNo == null || pageNo <= 0) {
			pageNo = 1;
		}
		// The page size of 300 is fixed here and is not taken from the request.
		List<TimelineEntity> list = TimelineIndexer.getInstance().getUserTimelineList(mediaType, pageNo, 300);
		// Several entries can share one media, so ids are de-duplicated before the batch lookup;
		// for example, entries for A, A, B give [A, B].
		List<String> mediaIdList = list.stream().map(m->m.getMediaId()).distinct().toList();
		
		Map<String, MovieFileEntity> map = AMDB.getMovieFileDB().getMovieFileListByTimeline(mediaIdList);
		
		List<WebTimelineEntity> webList = new ArrayList<>();
		
		list.stream().forEach(m->{
			WebTimelineEntity wt = new WebTimelineEntity(m.getVideoCodec(), m.getAudioCodec());
			wt.setTimelineId(m.getDocId());
			wt.setMediaId(m.getMediaId());
			wt.setTimeStr(m.getTimeStr());
			wt.setPartNo(m.getPartNo());
			
			
			// map.get gives null when no file record matched this media id, and that null is what
			// fillDetailInfo receives.
			wt.fillDetailInfo(map.get(m.getMediaId()));
			// With bytes, the field holds an inline data URI labelled as JPEG; without them, it
			// holds the path of a static blank thumbnail, so the same field carries either form.
			if(m.getImageData() != null) {
				String coverBase64 = Base64.getEncoder().encodeToString(m.getImageData()); 
				String base64image = "data:image/jpg;base64," + coverBase64;
				wt.setBase64Image(base64image);
				
			} else { 
				wt.setBase64Image("/static/images/thumb_blank.jpg");
			}
			webList.add(wt);
		});
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.MyTimeline.getName());
		mv.addObject("list",webList);
		return mv;
	}

	
	/**
	 * For each entry of the file that has image bytes, emits {timeStr, image64, timelineId,
	 * myRate}, and skips entries without bytes. The result is 200 with the array when at least one
	 * entry qualified, 204 when none did (an empty list included), and 500 on any exception.
	 * Unlike the page view, image64 is bare Base64 with no data: prefix.
	 */
	@ResponseBody
	@RequestMapping(value = "/media/timeline", produces = "application/json;charset=UTF-8")
	protected ResponseEntity<String> mediaTimeline(
			@RequestParam("fileId") String fileId) {
		try {
			List<TimelineEntity> timelineList = TimelineIndexer.getInstance().getTimelineListByMediaId(fileId);
			
			JsonArray jArray = new JsonArray();
			for (TimelineEntity entity : timelineList) {
				byte[] imgData = entity.getImageData();
				if(imgData == null) continue;
				String image64 = Base64.getEncoder().encodeToString(imgData);
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("timeStr", entity.getTimeStr());
				jsonObject.addProperty("image64", image64);
				jsonObject.addProperty("timelineId", entity.getDocId());
				jsonObject.addProperty("myRate", entity.getMyRate());
				jArray.add(jsonObject);
			}
			if (!jArray.isEmpty()) {
				Gson gson = new Gson();
				String json = gson.toJson(jArray);
				return ResponseEntity.ok(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.internalServerError().build();
		}
		return ResponseEntity.noContent().build();
	}
}
