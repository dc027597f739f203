/*
 * Maps each content kind to the MIME type string that getContentType returns, such as Json to
 * application/json.
 */
package com.brametix.web.type;

/**
 * <PRE>
 * 1.Description: Content type
 * <PRE>
 */
public enum ContentType {
	Json("application/json")
	,Css("text/css")
	,JavaScript("text/javascript")
	,Html("text/html")
	,Text("text/plain")
	, MultiPart("multipart/form-data");

	String contentType = "";
	ContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
}
