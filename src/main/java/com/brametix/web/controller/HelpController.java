/*
 * Two static help pages, index and menu, each rendered as the view named by its AMView constant
 * with no model data. Both use @RequestMapping with no method restriction, so any HTTP method
 * reaches them.
 */
package com.brametix.web.controller;

import com.brametix.web.AMView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/help")
public class HelpController {
	
	private static final Logger logger = LoggerFactory.getLogger(HelpController.class);

	@RequestMapping("/index")
	protected ModelAndView helpIndex() {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Help_Index.getName());
		
		return mv;
	}
	
	@RequestMapping("/menu")
	protected ModelAndView helpMenu() {
		ModelAndView mv = new ModelAndView();
		mv.setViewName(AMView.Help_Menu.getName());
		
		return mv;
	}
}
