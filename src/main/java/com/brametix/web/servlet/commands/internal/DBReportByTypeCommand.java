/*
 * Runs the database report named by the reportType parameter and sets its rows on the request,
 * together with whether adult content is hidden.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.entity.ReportEntity;
import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

public class DBReportByTypeCommand extends WebCommand {

	public DBReportByTypeCommand(CmdActionType type) {
		super(type);
	}
	

	@Override
	public void parseRequest(HttpServletRequest request) {
		String reportType = ParamUtils.getParam(request, "reportType");
		// An unrecognized or missing reportType yields an empty list rather than an error.
		List<ReportEntity> list =  ReportFileCommand.getDBReportList(reportType);
		request.setAttribute("list", list);
		
		boolean hideAdult = AMWebUtil.hideAdult(request);
		
		request.setAttribute("hideAdult", hideAdult);
		
	}

}
