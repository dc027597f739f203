/*
 * Renders the search pages: the index page for a database type and the combined-search result
 * page. The index handler only copies request flags, the media type and the current year into the
 * model. The combined search queries the media database for movies, then renders either the
 * gallery or the music result view depending on searchType.
 */
package com.brametix.web.controller;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthService;
import com.brametix.model.type.MediaType;
import com.brametix.util.DateUtils;
import com.brametix.web.AMView;
import com.brametix.web.entity.WebMovieFileEntity;
import com.brametix.web.helper.WebHelper;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SearchController {

	// Index Page
	@GetMapping("/search/index/{dbType}")
	protected ModelAndView searchPage(HttpServletRequest request, @PathVariable("dbType") String dbType) {

		boolean swt = ParamUtils.getBooleanParam(request, "swt");
		boolean root = ParamUtils.getBooleanParam(request, "root");
		String mediaType = ParamUtils.getParam(request, "mediaType");

		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Search.getName());

		mv.addObject("dbType", dbType);
		mv.addObject("mediaType", mediaType);
		mv.addObject("root", root);
		mv.addObject("swt", swt);

		// The year comes back as a string and is parsed, so the view receives a number.
		int cYear = Integer.parseInt(DateUtils.getCurrentYear());
		mv.addObject("currentYear", cYear);

		return mv;
	}
	
	// 통합검색 Go
	@RequestMapping("/search/total/go")
	protected ModelAndView totalSearch(HttpServletRequest request, @SessionAttribute("auth_info") AuthEntity authEntity) {
		ModelAndView mv = new ModelAndView();
		
		String searchType = ParamUtils.getParam(request, "searchType");
		System.out.println("searchType : "+searchType);
		
		// Only "Movie" triggers a query. The results and the CoverView permission flag go into
		// request attributes rather than the ModelAndView; the view reads them from the request.
		if("Movie".equals(searchType)) {
			String term = ParamUtils.getParam(request, "term");
			List<MovieFileEntity> list = AMDB.getMediaFileDB().searchMovieFile(term);
			
			boolean canCoverView = AuthService.getInstance().canAccess(MediaType.Movie, BRAMETIXFunction.CoverView);
			
			List<WebMovieFileEntity> retList = WebHelper.convertWebMovieEntity(request, list, true);
			request.setAttribute("list", retList);
			request.setAttribute("canCoverView", canCoverView);
		}
		
		// Any other searchType, including a missing one, renders the music view with no list
		// attribute set.
		if("Movie".equals(searchType)) {
			mv.setViewName(AMView.MediaView_Gallery.getName());			
		}else {
			mv.setViewName(AMView.Search_TotalMusic.getName());
		}
		
		return mv;		
	}
	
}
