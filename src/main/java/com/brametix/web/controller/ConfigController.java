/*
 * Serves the per-session web settings: a settings page open only to local clients, plus two
 * endpoints that write display flags and the display mode into the "webConfig" session attribute.
 * The flag-update endpoint creates that attribute when the session lacks it, with Gallery mode and
 * a local-client flag. The page and the mode-change endpoint expect the attribute to exist
 * already.
 */
package com.brametix.web.controller;

import com.brametix.model.type.MediaDisplayType;
import com.brametix.web.entity.WebConfEntity;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ConfigController {

	

	@RequestMapping("/config/webconfig")
	protected ModelAndView webconfig(HttpServletRequest request, 
			@SessionAttribute("webConfig") WebConfEntity webConf) {

		ModelAndView mv = new ModelAndView();
		// Clients not flagged local get the error view with a message limiting the page to the
		// local machine, instead of the settings view.
		boolean isArc = webConf.isLocalClient();
		if(false == isArc) {			
			String message = "AMRCP가 실행되고 있는 로컬 컴퓨터에서만 접근 가능한 페이지입니다.";
			mv.addObject("message", message);
			mv.setViewName("error");
			return mv;
		}

		mv.setViewName("config/webConf");
				
		return mv;
	}
	
	@ResponseBody
	@PostMapping(value = "/config/webconfigupdate", produces="application/json;charset=UTF-8")
	protected String webconfigsave(HttpServletRequest request) {
		
		// All four flags are overwritten on every call, so the client must send every flag each
		// time, not only the one that changed.
		boolean hideAdult = ParamUtils.getBooleanParam(request, "hideAdult");
		boolean hideImage = ParamUtils.getBooleanParam(request, "hideImage");
		boolean hideFav = ParamUtils.getBooleanParam(request, "hideFav");
		boolean hideRecent = ParamUtils.getBooleanParam(request, "hideRecent");
		
		WebConfEntity webConfig = (WebConfEntity) request.getSession().getAttribute("webConfig");
		if(null == webConfig) {

			webConfig = new WebConfEntity();
			boolean isLocal = AMWebUtil.isLocalClient(request);
			webConfig.setLocalClient(isLocal);
			// The mode is stored as the enum constant's name, the same form displaymodechange
			// writes.
			webConfig.setDisplayMode(MediaDisplayType.Gallery.name());
			request.getSession().setAttribute("webConfig", webConfig);
		}
		webConfig.setHideAdult(hideAdult);
		webConfig.setHideImage(hideImage);
		webConfig.setHideFav(hideFav);
		webConfig.setHideRecent(hideRecent);
		
		// Success returns an empty body; the client gets no echo of the stored values.
		return "";
	}
	
	@ResponseBody
	@RequestMapping(value = "/config/displaymodechange", produces="application/json;charset=UTF-8")
	protected String displaymodechange(HttpServletRequest request) {
		String displayMode = ParamUtils.getParam(request, "displaymode");
		
		try {
			// valueOf accepts only an exact constant name such as "Gallery". Any other text, a
			// null parameter or a session without webConfig throws, and the catch leaves the
			// stored mode unchanged. The response is still empty.
			MediaDisplayType type = MediaDisplayType.valueOf(displayMode);
			WebConfEntity webConfig = (WebConfEntity) request.getSession().getAttribute("webConfig");
			webConfig.setDisplayMode(type.name());
		}catch(Exception e) {
			e.printStackTrace();
			
		}
		
		return "";
	}
}
