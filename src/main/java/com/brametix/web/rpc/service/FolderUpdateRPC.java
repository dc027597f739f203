/*
 * Changes one setting of the folder registered at a given path. call() reads path, col and value,
 * loads the folders matching the path and applies value to the named column of the first one. It
 * then saves that folder with updateMyFolder. makeJson returns null, so no body is built.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class FolderUpdateRPC extends RPCService {
    public FolderUpdateRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }
    @Override
    protected String makeJson() {
        return null;
    }

    @Override
    public void call(){
        String path = ParamUtils.getParam(request, "path");
        String colName = ParamUtils.getParam(request, "col");
        String value = ParamUtils.getParam(request, "value");

        // An empty path or value ends the call with no change, so a setting cannot be set to an
        // empty value through this service.
        if(Utils.isEmpty(path) || Utils.isEmpty(value)) return;

        try {
            List<MyFileFolder> list = AMDB.getFolderDB().getMyFileFolder(path);
            if(list.isEmpty()) {
                return;
            }
            // When the lookup returns several folders, only the first is edited.
            MyFileFolder entity = list.get(0);

            // useSync is stored through usePartNo. Boolean.valueOf gives true only for "true" in
            // any case, which sets 0; any other text, such as "yes", sets -1.
            if("useSync".equalsIgnoreCase(colName)){
                Boolean useSync = Boolean.valueOf(value);
                if(useSync){
                    entity.setUsePartNo(0);
                } else {
                    entity.setUsePartNo(-1);
                }
            } else if("folderMediaGroupType".equalsIgnoreCase(colName)){
                entity.setFolderMediaGroupType(value);
            } else if("folderNameType".equalsIgnoreCase(colName)){
                entity.setFolderNameType(value);
            } else if("folderNationType".equalsIgnoreCase(colName)){
                entity.setFolderNationType(value);
            } else if("sortNo".equalsIgnoreCase(colName)){
                // A non-numeric sortNo throws NumberFormatException, which is caught below, so
                // nothing is saved.
                entity.setSortNo(Integer.valueOf(value));
            } else {
                // An unknown column returns before the save, so no write happens.
                return;
            }

            AMDB.getFolderDB().updateMyFolder(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
