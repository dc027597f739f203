/*
 * Sets the recent files for the mediaType parameter, built by ReportFileCommand.getRecentFileList,
 * as the request attribute list.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.web.servlet.entity.SimpleMediaFile;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

public class RecentFileCommand extends WebCommand {

	public RecentFileCommand(CmdActionType type) {
		super(type);
		
	}

	@Override
	public void parseRequest(HttpServletRequest request) {
		String mediaType = ParamUtils.getParam(request, "mediaType");
		// The list holds at most seven entries, newest file date first.
		List<SimpleMediaFile> list = ReportFileCommand.getRecentFileList(mediaType);
		request.setAttribute("list", list);
	}

}
