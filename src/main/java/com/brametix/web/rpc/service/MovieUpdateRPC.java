/*
 * Applies one metadata edit to every movie file whose path is listed in filePathArr. call() loads
 * each file, sets the field named by col to value and saves it with updateMovieInfoByMovieFile.
 * makeJson returns null. For adult media, a group change can also recompute the file's part
 * number.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class MovieUpdateRPC extends RPCService {
    public MovieUpdateRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }
    @Override
    protected String makeJson() {
        return null;
    }

    @Override
    public void call(){
        List<String> filePathList = ParamUtils.getParamList(request, "filePathArr");
        String colName = ParamUtils.getParam(request, "col");
        String value = ParamUtils.getParam(request, "value");

        // An empty or absent path list ends the call with no change.
        if(Utils.isEmpty(filePathList)) return;

        for(String filePath : filePathList) {
            MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
            // An unknown path is skipped, so files later in the list are still edited.
            if(entity == null) continue;

            if("myRate".equalsIgnoreCase(colName)) {
                // Integer.parseInt on a non-numeric rating throws NumberFormatException outside
                // any try, ending the call and leaving later files unedited.
                entity.setMyRate(Integer.parseInt(value));
            } else if("title".equalsIgnoreCase(colName)) {
                entity.setTitle(value);
            } else if("mediaGroup".equalsIgnoreCase(colName)) {
                entity.setMediaGroup(value);

                // The media type is held as a string and compared with the Adult constant's name.
                if(MediaType.Adult.name().equals(entity.getMediaType())){
                    // partNo 재처리
                    String checkPartNo = PartNoManager.getInstance().getAdultPartNo(value, entity.getPartNo());
                    // When PartNoManager derives a different part number from the new group and
                    // the current one, the entity is saved at once, and the save below then writes
                    // it a second time.
                    if(!entity.getPartNo().equals(checkPartNo)){
                        entity.setPartNo(checkPartNo);
                        try {
                            AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if("region".equalsIgnoreCase(colName)) {
                entity.setRegion(value);
            } else if("label".equalsIgnoreCase(colName)) {
                entity.setLabel(value);
            } else if("maker".equalsIgnoreCase(colName)) {
                entity.setMaker(value);
            } else if("releasedDate".equalsIgnoreCase(colName)) {
                entity.setReleasedDate(value);
            }

            // Every found file is saved, even when col matched no field. A failed save sets status
            // 500, but the loop goes on, so later files are still saved.
            try {
                AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
