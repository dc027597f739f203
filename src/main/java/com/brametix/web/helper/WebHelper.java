/*
 * Turns an HTTP request into search criteria and turns movie or file entities into display objects
 * for the web pages. getSearchEntitySetRequest limits results to the media types the logged-in
 * user may see. It then either spreads one free-text term across several fields or applies the
 * individual form fields, echoing them back as request attributes. The conversion methods first
 * normalise MovieEntity items into MovieFileEntity. Each item then becomes a WebMovieFileEntity
 * with a shortened title, URL-encoded path and cover URL, inline base64 images, formatted length
 * and size, and three display lines chosen by media type.
 */
package com.brametix.web.helper;

import com.brametix.entity.AMUser;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.type.MediaType;
import com.brametix.util.TimeUtils;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.web.WebVar;
import com.brametix.web.entity.WebMovieFileEntity;
import com.brametix.web.util.ParamUtils;
import com.brametix.web.util.WebDisplayUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class WebHelper {
	public static SearchEntity getSearchEntitySetRequest(HttpServletRequest request) {
		List<String> mediaTypeList = new ArrayList<String>();
		// Without a user, no media types are collected and the mediaType criterion is left out
		// entirely.
		AMUser user = WebVar.getUser(request);
		if(user != null){
			if(user.isMovie()) {
				mediaTypeList.add(MediaType.Movie.name());
			}
			if(user.isTv()) {		
				mediaTypeList.add(MediaType.TV.name());
			}
			if(user.isAdult()) {
				mediaTypeList.add(MediaType.Adult.name());
			}
			if(user.isAdultImage()) {
				mediaTypeList.add(MediaType.AdultImage.name());
			}
			if(user.isImage()) {
				mediaTypeList.add(MediaType.Image.name());
			}
			if(user.isMusic()) {
				mediaTypeList.add(MediaType.Music.name());
			}
		}
		SearchEntity sEntity = new SearchEntity();
		String term = ParamUtils.getParam(request, "term");
		// Single quotes are doubled before the term goes into the criteria. The echoed attribute
		// below rereads the raw parameter instead.
		term = term.replace("'", "''");  // 작은따옴표 이스케이프
		if(Utils.isNotEmpty(term)) {
			// The "or" entry is added alongside the same term under six field keys. On this path
			// the individual form fields are not read at all.
			sEntity.addSearch("or", "yes");
			sEntity.addSearch("partNoLike", term);
			sEntity.addSearch("entName", term);
			sEntity.addSearch("maker", term);
			sEntity.addSearch("title", term);
			sEntity.addSearch("category", term);
			sEntity.addSearch("fileName", term);
			request.setAttribute("term", ParamUtils.getParam(request, "term"));
		}else {
			String partNo = ParamUtils.getParam(request, "partNo");
			String entName = ParamUtils.getParam(request, "entName");
			String mediaGroup = ParamUtils.getParam(request, "mediaGroup");
			String maker = ParamUtils.getParam(request, "maker");
			String title = ParamUtils.getParam(request, "title");
			title = title.replace("'", "''");  // 작은따옴표 이스케이프
			String year = ParamUtils.getParam(request, "year");
			String region = ParamUtils.getParam(request, "region");
			String category = ParamUtils.getParam(request, "category");
			
			// Only non-empty fields become criteria, so a blank field adds no condition.
			if(Utils.isNotEmpty(partNo)){
				sEntity.addSearch("partNoLike", partNo);
			}
			
			if(Utils.isNotEmpty(entName)) {
				sEntity.addSearch("entName", entName);
			}
			if(Utils.isNotEmpty(mediaGroup)) {
				sEntity.addSearch("mediaGroup", mediaGroup);
			}
			if(Utils.isNotEmpty(maker)) {
				sEntity.addSearch("maker", maker);
			}
			if(Utils.isNotEmpty(title)) {
				sEntity.addSearch("title", title);
			}
			if(Utils.isNotEmpty(year)) {
				sEntity.addSearch("year", year);
			}
			if(Utils.isNotEmpty(category)) {
				sEntity.addSearch("category", category);
			}
			if(Utils.isNotEmpty(region)) {
				sEntity.addSearch("region", region);
			}
			
			// The attributes are set even when empty, so the form shows exactly what was
			// submitted, with the title as typed (not escaped).
			request.setAttribute("partNo", partNo);
			request.setAttribute("entName", entName);
			request.setAttribute("mediaGroup", mediaGroup);
			request.setAttribute("maker", maker);
			request.setAttribute("title", ParamUtils.getParam(request, "title"));
			request.setAttribute("year", year);
			request.setAttribute("region", region);
			request.setAttribute("category", category);
		}
		
		// The whole list goes in under one key. It is empty, and so skipped, when there is no user
		// or the user has none of the six flags.
		if(Utils.isNotEmpty(mediaTypeList)) {
			sEntity.addSearch("mediaType", mediaTypeList);
		}
		return sEntity;
	}
	
	/**
	 * Items that are neither MovieFileEntity nor MovieEntity are skipped. An exception on any item
	 * stops the loop, prints the stack trace and returns the list built so far.
	 */
	public static List<WebMovieFileEntity> convertWebMovieEntity(HttpServletRequest request, List<? extends Object> objList, boolean canCoverView){
		List<WebMovieFileEntity> retList = new ArrayList<WebMovieFileEntity>();
		
		try {
			for(Object obj : objList) {
				MovieFileEntity entity = null;
				if(obj instanceof MovieFileEntity) {
					entity = (MovieFileEntity)obj;
				}else if(obj instanceof MovieEntity) {
					entity = new MovieFileEntity();
					// A MovieEntity is copied into a new MovieFileEntity through BeansHelper, so
					// both kinds go through the single-entity conversion.
					BeansHelper.setMovieInfo(entity, (IMovieEntity)obj, true);
				}else {
					continue;
				}
				retList.add(convertWebMovieEntity(entity));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	/**
	 * Returns null for a null entity. Otherwise it copies and formats fields into a new
	 * WebMovieFileEntity built from the video and audio codecs.
	 */
	public static WebMovieFileEntity convertWebMovieEntity(MovieFileEntity entity){
		if(entity == null) {
			return null;
		}
		
		WebMovieFileEntity sEntity = new WebMovieFileEntity(entity.getMetaVideoCodec(), entity.getMetaAudioCodec());
		String title = entity.getTitle();
		// Titles longer than 25 characters keep their first 24 and gain "...". A 30-character
		// title becomes 27 characters, while one of exactly 25 is left as is.
		if(title != null && title.length() > 25) {
			title = title.substring(0, 24) + "...";
		}
		
		// Non-Adult items without a title fall back to the part number, while Adult items keep the
		// empty title.
		if(Utils.isEmpty(title) && !MediaType.Adult.name().equals(entity.getMediaType())) {
			title = entity.getPartNo();
		}
		String coverUrl = entity.getCoverUrl();
		
		String filePath = "";
		if(Utils.isNotEmpty(entity.getFilePath())) {
			try {
				// The path is encoded as UTF-8 form data, so spaces become "+" and slashes "%2F".
				// An empty path stays "".
				filePath = URLEncoder.encode(entity.getFilePath(), StandardCharsets.UTF_8);
			}catch(Exception e) {e.printStackTrace();}
		}
		sEntity.setFileUUID(entity.getFileUUID());	
		String fileName = entity.getFileName();
		String cdNoStr = PartNoManager.getCDNoStr(entity.getFileName());
		String clickScript = "";
		
		byte[] cover = entity.getCover();
		byte[] thumb = entity.getThumb();		
		if(cover != null) {
			// The raw bytes are inlined as a data URL labelled as JPEG, so the page needs no
			// separate image request.
			sEntity.setCoverBase64("data:image/jpg;base64," + Base64.getEncoder().encodeToString(cover));
		}
		if(thumb != null) {
			sEntity.setThumbBase64("data:image/jpg;base64," + Base64.getEncoder().encodeToString(thumb));
		}
		
		String hdImage = WebDisplayUtil.getScreenIconUrl(entity.getMetaScreenSize());
		
		int videoLength = entity.getVideoLengthFile();
		// The length measured from the file wins. A value below 1 falls back to the entity's
		// stored video length.
		if(videoLength < 1) {
			videoLength = entity.getVideoLength();
		}
		
		String timeStr = TimeUtils.secondToFormatTime(videoLength);
		sEntity.setVideoLength(timeStr);
		sEntity.setFilePath(filePath);
		sEntity.setFileName(fileName);
		sEntity.setFileDate(entity.getFileDate());
		sEntity.setFileSize(FileUtil.getHumanSize(entity.getFileSize()));
		sEntity.setHdImage(hdImage);
		sEntity.setClickScript(clickScript);
		
		String entName = entity.getEntNameDisplay();
		
		sEntity.setReleasedDate(entity.getReleasedDate());
		sEntity.setPartNo(entity.getPartNo());
		sEntity.setTitle(title);
		try {
			// If encoding throws, as it does for a null cover URL, the stack trace is printed and
			// the cover URL is left unset.
			coverUrl = URLEncoder.encode(coverUrl, StandardCharsets.UTF_8);
			sEntity.setCoverUrl(coverUrl);
		}catch(Exception e) {e.printStackTrace();}
		String display1 = "";
		String display2 = "";
		String display3 = "";
		// Non-Adult items show title and CD number, then release date and entName. Adult items
		// show part number and CD number, then maker and entName. Each falls back to the file name
		// alone when its first field is empty. For non-Adult items that happens only when both
		// title and part number are empty, since the title already fell back to the part number.
		if(!MediaType.Adult.name().equals(entity.getMediaType())) {
			if(Utils.isNotEmpty(title)) {
				display1 = title + " " + cdNoStr;

				if(Utils.isNotEmpty(sEntity.getReleasedDate())){
					display2 = sEntity.getReleasedDate();
				}
				display3 = entName;
			}else {
				display1 = fileName + " " + cdNoStr;
			}
		}else {
			if(Utils.isNotEmpty(entity.getPartNo())) {
				display1 = entity.getPartNo() + " " + cdNoStr;
				display2 = entity.getMaker();
				display3 = entName;
			}else {
				display1 = fileName + " " + cdNoStr;
			}
		}
		sEntity.setDisplay1(display1);
		sEntity.setDisplay2(display2);
		sEntity.setDisplay3(display3);
		sEntity.addEntNameList(entity.getEntNameList());
		// Ratings and subtitle are copied across unchanged.
		sEntity.setMyRate(entity.getMyRate());
		sEntity.setNetRate(entity.getNetRate());		
		sEntity.setSubTitle(entity.getSubTitle());		
		return sEntity;
	}
}
