/*
 * Returns every group in the group cache as a JSON array of objects, each with an id and a name.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

public class MyGroupListRPC extends RPCService {
    public MyGroupListRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {

        JsonArray jArray = new JsonArray();

        Map<String, MyGroupEntity> map = AMDB.getMyGroupDB().getAllMyGroupFromCache();
        // Array order follows the iteration order of the map the cache returns, which this class
        // does not set.
        for(MyGroupEntity entity : map.values()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", entity.getGroupId());
            jsonObject.addProperty("name", entity.getGroupName());
            jArray.add(jsonObject);
        }

        return gson.toJson(jArray);
    }
}
