/*
 * Applies one field edit, chosen by the col parameter, to each actor named in entIdArr, or renames
 * a single actor. call() reads the request parameters and looks up each actor by name in the AMDB
 * actor store. It then sets the matching field from the value parameter and writes the entity back
 * by name. makeJson returns null, so this service builds no JSON body of its own.
 */
package com.brametix.web.rpc.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.util.Utils;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class EntUpdateRPC extends RPCService {
    public EntUpdateRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }
    @Override
    protected String makeJson() {
        return null;
    }

    @Override
    public void call(){
        ParamUtils.getParam(request, "mediaType");
        List<String> entIdList = ParamUtils.getParamList(request, "entIdArr");
        String colName = ParamUtils.getParam(request, "col");
        String value = ParamUtils.getParam(request, "value");

        // An empty or absent id list ends the call with nothing changed.
        if(Utils.isEmpty(entIdList)) return;

        // With col "entName" the field loop is skipped: only the first list entry is renamed to
        // value, and any further ids are ignored.
        if(!"entName".equalsIgnoreCase(colName)) {

            for(String entId : entIdList){
                ActorEntity entity = AMDB.getActorDB().getActorByName(entId, IDBConnection.DBType.AMDB);
                // An unknown name is skipped, so actors later in the list are still updated.
                if(entity == null) continue;
                // Column names match case-insensitively. An unmatched column leaves the entity as
                // it is, but it is still written back below.
                if("entNation".equalsIgnoreCase(colName)){
                    entity.setEntNation(value);
                } else if("entGubun".equalsIgnoreCase(colName)){
                    entity.setEntGubun(value);
                } else if("myRate".equalsIgnoreCase(colName)){
                    // A non-numeric value makes Integer.valueOf throw NumberFormatException
                    // outside any try, so call() ends there and later actors are not updated.
                    entity.setMyRate(Integer.valueOf(value));
                } else if("entNameKor".equalsIgnoreCase(colName)){
                    entity.setEntNameKor(value);
                } else if("entNameJap".equalsIgnoreCase(colName)){
                    entity.setEntNameJap(value);
                } else if("birthDate".equalsIgnoreCase(colName)){
                    entity.setBirthDate(value);
                } else if("height".equalsIgnoreCase(colName)){
                    entity.setHeight(value);
                } else if("bodySize".equalsIgnoreCase(colName)){
                    entity.setBodySize(value);
                } else if("cupSize".equalsIgnoreCase(colName)){
                    entity.setCupSize(value);
                } else if("debut".equalsIgnoreCase(colName)){
                    entity.setDebut(value);
                } else if("desc".equalsIgnoreCase(colName)){
                    entity.setDesc(value);
                }
                // A failed update is only printed, so the loop goes on with the next actor.
                try {
                    AMDB.getActorDB().updateActorByName(entity, IDBConnection.DBType.AMDB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AMDB.getActorDB().reNameActor(entIdList.get(0), value);
        }


    }
}
