/*
 * Builds the dashboard page by comparing the app and DB versions running now with the latest
 * versions held in the WebEntity descriptor. It then adds the application status after running an
 * index check. Versions reach the view as strings, and the comparison results as "true"/"false"
 * text.
 */
package com.brametix.web.controller;

import com.brametix.core.check.AppStatus;
import com.brametix.descriptor.VersionUtils;
import com.brametix.descriptor.WebEntityDescriptor;
import com.brametix.descriptor.web.WebEntity;

import org.osgi.framework.Version;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DashBoardController {

	@GetMapping("/dashboard")
	protected ModelAndView dsahboard() {
		ModelAndView mv = new ModelAndView();
		
		mv.setViewName("dsahboard/dashboard");
		WebEntity webEntity = WebEntityDescriptor.getInstance().getWebEntity();
		// With no descriptor, both latest versions stay "0.0.0". An empty WebEntity is created so
		// the history-URL lookup below has an object to call.
		String latestDBVersionStr = "0.0.0";
		String latestAppVersionStr ="0.0.0";
		if(null == webEntity) {
			webEntity = new WebEntity();
		}else {
			latestDBVersionStr =  webEntity.getVersionDbs();
			latestAppVersionStr = webEntity.getVersionApp();
		}
		
		Version currentDBVersion = VersionUtils.getDBVersion();
		Version latestDBVersion = Version.parseVersion(latestDBVersionStr);
		Version currentAppVersion = VersionUtils.getAppVersion();
		Version latestAppVersion = Version.parseVersion(latestAppVersionStr);
		// The current version goes first and the published latest second in each check. Its string
		// form from getPlainVersion is what the page shows.
		boolean isLatestAppVersion =  VersionUtils.isLatestVersion(currentAppVersion, latestAppVersion);
		boolean isLatestDBVersion = VersionUtils.isLatestVersion(currentDBVersion, latestDBVersion);

		mv.addObject("app_latest_version", latestAppVersionStr);
		mv.addObject("db_latest_version", latestDBVersionStr);
		mv.addObject("app_current_version", VersionUtils.getPlainVersion(currentAppVersion) );
		mv.addObject("db_current_version", VersionUtils.getPlainVersion(currentDBVersion));
		
		mv.addObject("is_latest_app",isLatestAppVersion?"true":"false");
		mv.addObject("is_latest_db",isLatestDBVersion?"true":"false");
		
		mv.addObject("version_history_url", webEntity.getUrlVersionHistory());
		
		AppStatus appStatus =  AppStatus.getInstance();
		// indexCheck runs on every dashboard load, before appStatus is put in the model.
		appStatus.indexCheck();
		
		mv.addObject("appStatus", appStatus);
		
		
		
		return mv;
	}
}
