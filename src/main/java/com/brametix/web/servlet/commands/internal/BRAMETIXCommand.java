/*
 * Prepares the main page by exposing the web entity and the site URL. It builds messages that tell
 * whether the installed database and application versions are current, by comparing each with the
 * newest version recorded in the web entity.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.descriptor.AppDescriptor;
import com.brametix.descriptor.VersionUtils;
import com.brametix.descriptor.WebEntityDescriptor;
import com.brametix.descriptor.web.WebEntity;
import com.brametix.nls.AMMessages;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;

import jakarta.servlet.http.HttpServletRequest;

import org.osgi.framework.Version;

public class BRAMETIXCommand extends WebCommand{

	public BRAMETIXCommand(CmdActionType type) {
		super(type);
		
	}

	@Override
	public void parseRequest(HttpServletRequest request) {
		WebEntity webEntity = WebEntityDescriptor.getInstance().getWebEntity();

		// 0.0.0 is the newest version assumed when there is no web entity, so both comparisons
		// below run against 0.0.0.
		String latestDBVersionStr = "0.0.0";
		String latestAppVersionStr = "0.0.0";
		
		if (webEntity == null) {
			// An empty WebEntity is stored instead of null, so the entity attribute is always set.
			webEntity = new WebEntity();
		} else {
			latestDBVersionStr = webEntity.getVersionDbs();
			latestAppVersionStr = webEntity.getVersionApp();
		}		
		
		request.setAttribute("entity", webEntity);

		AppDescriptor descriptor = AppDescriptor.getInstance();
		
	  	String brametixUrl = descriptor.getBRAMETIXSite();
  	
		request.setAttribute("amrcphome",brametixUrl);


		Version currentDBVersion = VersionUtils.getDBVersion();
        // OSGi Version.parseVersion throws IllegalArgumentException on a malformed string, while a
        // null or empty string parses to 0.0.0.
        Version latestDBVersion = Version.parseVersion(latestDBVersionStr);

        Version currentAppVersion = VersionUtils.getAppVersion();
        Version latestAppVersion = Version.parseVersion(latestAppVersionStr);

        
        
        String dbVersionMsg = "";
        // When current, the message is plain text with the installed version. Otherwise it is HTML
        // in an aqua font listing both the current and the newest version, so markup reaches the
        // page.
        if(VersionUtils.isLatestVersion(currentDBVersion, latestDBVersion)) {
        	dbVersionMsg = AMMessages.It_Latest_version + "(" + VersionUtils.getPlainVersion(currentDBVersion) + ")";
    	} else {
    		dbVersionMsg = "<font color='aqua'>"+AMMessages.Required_update + " (" + AMMessages.Current_version + ":" + VersionUtils.getPlainVersion(currentDBVersion) + ", " + AMMessages.Newest_version + ":" + VersionUtils.getPlainVersion(latestDBVersion) + ")</font>";
    	}

        String appVersionMsg = "";
        if(VersionUtils.isLatestVersion(currentAppVersion, latestAppVersion)) {
        	appVersionMsg = AMMessages.It_Latest_version + "(" + VersionUtils.getPlainVersion(currentAppVersion) + ")";
    	} else {
    		appVersionMsg = "<font color='aqua'>"+AMMessages.Required_update + " (" + AMMessages.Current_version + ":" + VersionUtils.getPlainVersion(currentAppVersion) + ", " + AMMessages.Newest_version + ":" + VersionUtils.getPlainVersion(latestAppVersion) + ")</font>";
    	}
        


		request.setAttribute("dbVersionMsg", dbVersionMsg);
		request.setAttribute("appVersionMsg", appVersionMsg);
		
	}

}
