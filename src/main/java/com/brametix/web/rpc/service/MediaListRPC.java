/*
 * Returns one page of media as JSON for a list view, taken either from the movie database or from
 * the file table. makeJson reads dbType, mediaType, pId, pageNo (default 1) and pageSize (default
 * 25), stores the page size and resolves pId to an entity through WebBridge. The MediaDB branch
 * returns flagged movie entities, but only to users above the Support level. The other branch
 * syncs and returns file entities. Errors give status 500 and a null result.
 */
package com.brametix.web.rpc.service;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.core.movie.service.MovieDBService;
import com.brametix.core.movie.service.MovieFileService;
import com.brametix.core.movie.service.ResultSetData;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.auth.AuthEntity;
import com.brametix.model.auth.AuthLevel;
import com.brametix.model.auth.AuthService;
import com.brametix.model.json.adapter.MovieFileTypeFullAdapter;
import com.brametix.model.json.adapter.MovieTypeAdapter;
import com.brametix.model.sort.type.SortType;
import com.brametix.core.web.WebBridge;
import com.brametix.web.util.ParamUtils;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class MediaListRPC extends RPCService {
    public MediaListRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson(){
        try {
            String dbType = ParamUtils.getParam(request, "dbType");
            String mediaType = ParamUtils.getParam(request, "mediaType");
            long pId = ParamUtils.getLongParam(request, "pId");
            int pageNo = ParamUtils.getIntParam(request, "pageNo", 1);
            int pageSize = ParamUtils.getIntParam(request, "pageSize", 25);

            // The page size is kept in both a cookie and the session before the entity check, so
            // it is stored even when the request then returns null.
            setCookieValue("pageSize", String.valueOf(pageSize));
            setSessionAttribute("pageSize", String.valueOf(pageSize));

            AMEntity amEntity = WebBridge.getParamEntity(pId);
            // An unresolved pId is logged to standard output and answered with null.
            if(amEntity == null) {
                System.out.println("error : pid is null - "+pId);
                return null;
            }

            if (amEntity == null) {
                return null;
            }

            // Any dbType other than the MediaDB name, including an empty one, takes the file
            // branch.
            if (IDBConnection.DBType.MediaDB.name().equals(dbType)) {
                AuthEntity authEntity = AuthService.getInstance().getAuthEntity();
                // The comparison is strict: only a grade number above Support's passes, and lower
                // grades get the literal "[]" instead of a page.
                if(authEntity.getAuthLevel().getLevelGradeNo() > AuthLevel.Support.getLevelGradeNo()){
                    ResultSetData<MovieEntity> result = MovieDBService.getInstance().getMovieEntityList(amEntity, pageNo, pageSize);

                    // Every partNo value from the file table is loaded once, then searched per
                    // movie with List.contains.
                    List<String> hasPartNoList = AMDB.getMovieFileDB().getAllPartNoList();
                    for(MovieEntity m : result.getData()) {
                        // For a movie with part number "ABC-123", "ABC-123-VIRTUAL" in the list
                        // marks it virtual and "ABC-123" marks it as having a file. Both flags can
                        // be set at once.
                        String virutlPartNo = m.getPartNo() + "-" + "VIRTUAL";
                        if(hasPartNoList.contains(virutlPartNo)) {
                            m.setVirtual(true);
                        }
                        if(hasPartNoList.contains(m.getPartNo())) {
                            m.setHasFile(true);
                        }
                    }

                    GsonBuilder builder = new GsonBuilder();
                    // MovieTypeAdapter decides how each movie is written, while paging comes from
                    // the ResultSetData that MovieDBService built.
                    builder.registerTypeAdapter(MovieEntity.class, new MovieTypeAdapter());
                    Gson gson1 = builder.create();

                    String jsonString = gson1.toJson(result);
                    return jsonString;

                } else {
                    return "[]";
                }

            } else {
                // The Freezing_Mode property is passed to syncDBFile together with this page's
                // files, which are first loaded sorted by file name.
                boolean isFreezingMode = AMPropService.getInstance().getBoolean(PropType.Freezing_Mode);

                PageInfo<MovieFileEntity> pageInfo = AMDB.getMovieFileDB().getMovieFileList(mediaType, amEntity, pageNo, pageSize, SortType.FileName, false, false, false);

                MovieFileService.getInstance().syncDBFile(isFreezingMode, pageInfo.getList());

                long total = pageInfo.getTotal();
                // last_page rounds up: a total of 51 with a pageSize of 25 gives 2.04, so 3 pages,
                // and a total of 0 gives 0.
                long last_page = (long) Math.ceil((double) total / (double) pageSize);

                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(MovieFileEntity.class, new MovieFileTypeFullAdapter());
                Gson gson1 = builder.create();

                // The files are wrapped in a ResultSetData, so both branches answer with the same
                // data and last_page shape.
                ResultSetData<MovieFileEntity> jsonEntity = new ResultSetData<MovieFileEntity>();
                jsonEntity.setData(pageInfo.getList());
                jsonEntity.setLast_page(last_page);

                String jsonString = gson1.toJson(jsonEntity);
                return jsonString;
            }
        } catch (Exception e){
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return null;
    }
}
