/*
 * Returns the groups a movie file belongs to as a JSON array of groupId and groupName objects.
 * makeJson loads the file by path, resolves each stored group id through the group cache and
 * returns null when the file is unknown.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class MyGroupInfoRPC extends RPCService {

    public MyGroupInfoRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {
        ParamUtils.getParam(request, "mediaType");
        String filePath = ParamUtils.getParam(request, "filePath");
        System.out.println("filePath : "+filePath);

        JsonArray jArray = new JsonArray();

        MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
        if(entity == null) return null;

        // The array keeps the order of the file's stored group list.
        List<String> groupList = entity.getMyGroupList();
        for(String group : groupList) {
            MyGroupEntity groupEntity = AMDB.getMyGroupDB().getMyGroupFromCache(group);
            // An id missing from the cache is logged and skipped, so the array can hold fewer
            // entries than the file's group list.
            if(groupEntity == null) {
                System.out.println("error MyGroup can not find : "+group);
                continue;
            }

            JsonObject jObj = new JsonObject();
            jObj.addProperty("groupId", group);
            jObj.addProperty("groupName", groupEntity.getGroupName());
            jArray.add(jObj);
        }

        return gson.toJson(jArray);
    }
}
