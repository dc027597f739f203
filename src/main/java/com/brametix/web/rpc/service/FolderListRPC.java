/*
 * Returns the folders registered for a media type as a sorted JSON array. makeJson falls back to
 * Movie when the parameter is empty, loads the folders and relabels one nation type. It then sorts
 * the list with the shared folder comparator and serializes it. Any exception is printed and the
 * method returns null.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.comparator.ComparatorHelper;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Collections;
import java.util.List;

public class FolderListRPC extends RPCService {
    public FolderListRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }
    @Override
    protected String makeJson(){
        try {
            String mediaType = ParamUtils.getParam(request, "mediaType");
            if(Utils.isEmpty(mediaType)) {
                mediaType = MediaType.Movie.name();
            }

            // A mediaType that names no MediaType constant makes valueOf throw
            // IllegalArgumentException, which the catch below turns into a null result.
            List<MyFileFolder> folderList = AMDB.getFolderDB().getMyFolderList(MediaType.valueOf(mediaType));
            for(MyFileFolder folder : folderList){
                folder.getDriveStatus();
                // The relabel changes only the returned objects; nothing here writes it back to
                // the folder store.
                if("국적불명".equals(folder.getFolderNationType())){
                    folder.setFolderNationType("사용안함");
                }
            }

            // Sorts the loaded list in place, in the order defined by ComparatorHelper's folder
            // comparator.
            Collections.sort(folderList, ComparatorHelper.getMyFileFolderComparator());

            return gson.toJson(folderList);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
