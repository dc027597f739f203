/*
 * Returns the file-size report as JSON. makeJson asks FileReportHelper for the stored report rows
 * of type Size and serializes that list with a new Gson instance.
 */
package com.brametix.web.rpc.service;

import com.brametix.entity.ReportEntity;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.web.rpc.helper.FileReportHelper;
import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class FileSizeReportRPC extends RPCService {
    public FileSizeReportRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {
        List<ReportEntity> list = FileReportHelper.getDBReportList(ReportTypeEnum.Size);
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
