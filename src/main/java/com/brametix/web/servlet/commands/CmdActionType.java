/*
 * Maps each web action to the JSP page it forwards to, and hands that page out with a cache
 * parameter. Several actions share a page, and fileOpen, folderLoad, fileRating and
 * totalSearchResult have an empty page.
 */
package com.brametix.web.servlet.commands;

import com.brametix.util.Utils;

public enum CmdActionType {

	index("/index.jsp"), 			//Index Page
	dashboard("/views/dashboard.jsp"),	//v3 dashboard 
	dbSearch("/views/dbSearch.jsp"),
	dbSearchResult("/views/galleryView.jsp"),
	dbSearchResult2("/views/galleryTableView.jsp"),
	actorIndex("/views/ent/actorIndex.jsp"),	//연예인 인덱스 페이지
	actorList("/views/ent/actorList.jsp"),
	actorMovie("/views/galleryView.jsp"),	//연예인 필모 페이지
	actorImageChange("/views/ent/actorImageChange.jsp"),
	openGallery("/views/galleryViewSingle.jsp"),
	webConf("/views/webConf.jsp"),
	recentFile("/views/recentfile.jsp"),
	authState("/v3/auth/authState.jsp"),	//라이선스 상태 페이지
	authTrial("/v3/auth/authTrial.jsp"),
	
    /**
     * Built through the no-argument constructor, so its page is the empty string.
     */
    totalSearchResult, //비디오/오디오/이미지 폴더가 해당하는 검색어의 검색결과
	actor("/v2/ent/actorSearch.jsp"),      //배우명 검색
	dbReportByType("/v2/report/dbReportByType.jsp"),
	mediaSync("/v2/sync/mediaSync.jsp"),
	mediaSyncResult("/v2/sync/mediaSyncResult.jsp"),
	tvSync("/v2/sync/tvSync.jsp"),
	tvSyncResult("/v2/sync/tvSyncResult.jsp"),
	coverGallery("/v2/filelist/liveView.jsp"),
	imageViewGallery("/v2/imgmodule/imageViewGallery.jsp"),
	liveView("/v2/filelist/liveView.jsp"),
	brametix("/v2/brametix.jsp"),	//메인 페이지
	fileOpen(""), //파일 오픈
	folderLoad(""),
	oepnFolder("/views/galleryView.jsp"),	//폴더 선택시
	fileRating(""),
	
	actorFaceDetect("/views/ent/actorFaceDetect.jsp"),
	actorFaceManualExtract("/views/ent/actorFaceManualExtract.jsp"),
	actorFaceMovieExtract("/views/ent/actorFaceDetect.jsp");
	
	
	
	
	
	private final String page;
	
	private CmdActionType() {
		this("");
	}
	
	private CmdActionType(String page){
		this.page = page;
	}
	
	
	/**
	 * Appends the current time in milliseconds so each call yields a new URL: /index.jsp becomes
	 * /index.jsp?cache=<millis>, and a page that already holds a query adds &cache= instead. An
	 * empty page returns empty with no parameter.
	 */
	public String getPage() {
		if(Utils.isEmpty(page)) {
			return "";
		}
		
		// cache-busting query parameter
		if(page.indexOf("?") != -1) {
			return page + "&cache=" + System.currentTimeMillis();
		} else {
			return page + "?cache=" + System.currentTimeMillis();
		}

		
	}
	
    /**
     * Gives the raw path without the cache parameter, so the empty-page actions print as an empty
     * string rather than as their constant name.
     */
    public String toString() {
        return (this.page == null) ? super.toString() : this.page;
    }
	
}
