/*
 * Adds a group id to a base file's group list and gives that same list to every listed file.
 * makeJson reads the base file's groups, appends id and removes duplicates. It then writes the
 * list to each path, base included, and returns it as JSON. A missing id or an unknown base file
 * gives null.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.stream.Collectors;

public class MyGroupAddRPC extends RPCService {
    public MyGroupAddRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {

        String baseFilePath = ParamUtils.getParam(request, "baseFilePath");
        List<String> filePathList = ParamUtils.getParamList(request, "filePathArr");

        // The base path joins the list when absent, so the base file is always rewritten with the
        // new list too.
        if(!filePathList.contains(baseFilePath)) {
            filePathList.add(baseFilePath);
        }

        String id = ParamUtils.getParam(request, "id");

        if(Utils.isEmpty(id)) return null;
        if(Utils.isEmpty(filePathList)) return null;

        MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(baseFilePath);
        if(entity == null) return null;

        List<String> list = entity.getMyGroupList();
        list.add(id);

        // distinct keeps first-seen order: ["a","b"] plus "a" stays ["a","b"], while plus "c"
        // gives ["a","b","c"].
        list = list.stream().distinct().collect(Collectors.toList());

        for(String filePath : filePathList) {
            try {
                MovieFileEntity changeEntity = AMDB.getMovieFileDB().getMovieFile(filePath);
                // Each file's own groups are replaced by the base list, not merged with it. A path
                // with no file makes changeEntity null, and the resulting exception is caught, so
                // the next path is still processed.
                changeEntity.setMyGroup(list);
                AMDB.getMovieFileDB().updateMovieInfoByMovieFile(changeEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return AMJsonHelper.toJson(list);
    }
}
