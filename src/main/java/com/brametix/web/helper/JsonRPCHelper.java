/*
 * Turns enum constants and cached groups into JSON arrays of label/value objects and returns them
 * as strings for select lists in the web pages. Each method builds a fresh Gson array, so calls
 * share no state. Only the group list reads from the database layer, through its cache.
 */
package com.brametix.web.helper;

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
	 * An empty mediaType lists every group, "Adult" keeps only adult groups, and any other value
	 * keeps only the non-adult ones. For example, "Movie" drops every group whose isAdultType is
	 * true.
	 */
	public static String getMediaGroupArr(String mediaType) {
		JsonArray ja = new JsonArray();
		MediaGroupType[] arr = MediaGroupType.values();
		
		for(MediaGroupType m: arr) {
			if(Utils.isEmpty(mediaType)) {
				JsonObject obj = new JsonObject();
				obj.addProperty("label", m.getDesc());
				obj.addProperty("value", m.name());
				ja.add(obj);
			}else {
				if(MediaType.Adult.name().equals(mediaType)) {
					if(m.isAdultType()) {
						JsonObject obj = new JsonObject();
						obj.addProperty("label", m.getDesc());
						obj.addProperty("value", m.name());
						ja.add(obj);
					}
				}else {
					if(!m.isAdultType()) {
						JsonObject obj = new JsonObject();
						obj.addProperty("label", m.getDesc());
						obj.addProperty("value", m.name());
						ja.add(obj);
					}
				}
			}
		}
		
		// A None entry is appended last on every path, so the array is never empty even when no
		// group matches.
		JsonObject obj = new JsonObject();
		obj.addProperty("label", "None");
		obj.addProperty("value", "None");
		ja.add(obj);
		
		return ja.toString();
	}
	
	public static String getNationArr() {
		JsonArray ja = new JsonArray();
		NationType[] arr = NationType.values();
		
		for(NationType m: arr) {
			JsonObject obj = new JsonObject();
			// Label and value are both the name from getKorName, so the submitted value is that
			// name rather than the constant name.
			obj.addProperty("label", m.getKorName());
			obj.addProperty("value", m.getKorName());
			ja.add(obj);
		}
		
		return ja.toString();
	}
	
	public static String getFolderNameTypeArr() {
		JsonArray ja = new JsonArray();
		FolderNameType[] arr = FolderNameType.values();
		
		for(FolderNameType m: arr) {
			JsonObject obj = new JsonObject();
			obj.addProperty("label", m.getLabel());
			obj.addProperty("value", m.name());
			ja.add(obj);
		}
		
		return ja.toString();
	}
	
	public static String getEntGubunArr(String mediaType) {
		JsonArray ja = new JsonArray();
		// The constants come from getGubunList for the given mediaType. Labels use toString and
		// values use the constant name.
		for(EntGubunType m: EntGubunType.getGubunList(mediaType)) {
			JsonObject obj = new JsonObject();
			obj.addProperty("label", m.toString());
			obj.addProperty("value", m.name());
			ja.add(obj);
		}
		
		return ja.toString();
	}
	
	public static String getMyGroupArr() {
		JsonArray jArray = new JsonArray();
		Map<String, MyGroupEntity>map = AMDB.getMyGroupDB().getAllMyGroupFromCache();
		// Entries follow the cache map's iteration order. The value is the group id turned into
		// text with String.valueOf, and the label is the group name.
		for (MyGroupEntity entity : map.values()) {
		    JsonObject jsonObject = new JsonObject();
		    jsonObject.addProperty("value", String.valueOf(entity.getGroupId()));
		    jsonObject.addProperty("label", entity.getGroupName());
		    jArray.add(jsonObject);
		}
		
		return jArray.toString();
	}
	
	/**
	 * Prints the group array to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(getMyGroupArr());
	}
	
	
}
