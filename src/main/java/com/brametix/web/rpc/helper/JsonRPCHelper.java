/*
 * Builds JSON array strings of objects holding a label and a value, for use as option lists. The
 * lists cover media groups filtered by media type, nations, folder name types, EntGubunType values
 * for a media type, and the cached user groups. Each method creates its own array and returns its
 * compact text form. Calls share no state except the group cache read through the database layer.
 */
package com.brametix.web.rpc.helper;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.FolderNameType;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class JsonRPCHelper {
	/**
	 * An empty mediaType keeps every group, Adult keeps only adult groups, and any other value
	 * keeps only non-adult groups. For example, "Adult" yields the adult groups followed by the
	 * None entry.
	 */
	public static String getMediaGroupArr(String mediaType) {
		JsonArray ja = new JsonArray();
		for(MediaGroupType type : MediaGroupType.values()) {
			if(Utils.isEmpty(mediaType)) {
				JsonObject obj = new JsonObject();
				
				obj.addProperty("label", type.getDesc());
				obj.addProperty("value", type.name());
				
				ja.add(obj);	
			} else if(MediaType.Adult.name().equals(mediaType)) {
				if(type.isAdultType()) {
					JsonObject obj = new JsonObject();
					
					obj.addProperty("label", type.getDesc());
					obj.addProperty("value", type.name());
					
					ja.add(obj);	
				}
			} else {
				if(type.isAdultType() == false) {
					JsonObject obj = new JsonObject();
					
					obj.addProperty("label", type.getDesc());
					obj.addProperty("value", type.name());
					
					ja.add(obj);	
				}
			}
		}
		
		// None is appended after the loop, so it is always the last element, even when no group
		// passes the filter.
		JsonObject noneObj = new JsonObject();
		
		noneObj.addProperty("label", "None");
		noneObj.addProperty("value", "None");
		
		ja.add(noneObj);
		
		return ja.toString();
	}

	public static String getNationArr() {
		JsonArray ja = new JsonArray();
		for(NationType type : NationType.values()) {
			JsonObject obj = new JsonObject();
			
			// Both label and value carry the Korean name, so the selected value is that name
			// rather than the constant name.
			obj.addProperty("label", type.getKorName());
			obj.addProperty("value", type.getKorName());
			
			ja.add(obj);
		}
		
		return ja.toString();		
	}

	public static String getFolderNameTypeArr() {
		JsonArray ja = new JsonArray();
		for(FolderNameType type : FolderNameType.values()) {
			JsonObject obj = new JsonObject();
			
			obj.addProperty("label", type.getLabel());
			obj.addProperty("value", type.name());
			
			ja.add(obj);
		}
		
		return ja.toString();		
	}

	public static String getEntGubunArr(String mediaType) {
		JsonArray ja = new JsonArray();
		for(EntGubunType type : EntGubunType.getGubunList(mediaType)) {
			JsonObject obj = new JsonObject();
			
			obj.addProperty("label", type.toString());
			obj.addProperty("value", type.name());
			
			ja.add(obj);
		}
		
		return ja.toString();		
	}
	
	public static String getMyGroupArr() {
		JsonArray jArray = new JsonArray();
		// The groups follow the iteration order of the returned map, and each value is the group
		// id as text.
		Map<String, MyGroupEntity> map = AMDB.getMyGroupDB().getAllMyGroupFromCache();
		for(MyGroupEntity entity : map.values()) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("value", String.valueOf(entity.getGroupId()));
			jsonObject.addProperty("label", entity.getGroupName());
			jArray.add(jsonObject);
		}
		
		return jArray.toString();
	}
	
	public static void main(String[] args) {
		System.out.println(getMyGroupArr());
	}
}
