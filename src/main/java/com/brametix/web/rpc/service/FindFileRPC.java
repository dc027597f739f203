/*
 * Looks up a movie file by its fileUUID, taken from the mediaId parameter, and returns its path,
 * its name and an hls flag as one JSON object.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class FindFileRPC extends RPCService {
    public FindFileRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {
        String mediaId = ParamUtils.getParam(request, "mediaId");
        MovieFileEntity mFile = AMDB.getMovieFileDB().getMovieFileByColumn("fileUUID", mediaId);

        boolean hls = false;
        // hls is true when the lower-cased extension contains "mp4" anywhere, so "MP4" and "mp4v"
        // both give true, while "mkv" gives false.
        if(mFile.getFileExt().toLowerCase().indexOf("mp4") != -1){
            hls = true;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("filePath", mFile.getFilePath());
        jsonObject.addProperty("fileName", mFile.getFileName());
        jsonObject.addProperty("hls", hls);

       return gson.toJson(jsonObject);
    }
}
