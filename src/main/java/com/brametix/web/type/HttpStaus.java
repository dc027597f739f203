/*
 * Deprecated table of HTTP status constants, each holding its numeric code, standard reason phrase
 * and a Korean description, with a getter for each. It covers eight statuses, from 200 OK through
 * 500 Internal Server Error.
 */
package com.brametix.web.type;

@Deprecated
public enum HttpStaus {
	OK(200, "OK","서버가 요청을 성공적으로 처리")
	, Created(201, "Created","요청이 처리되어서 새로운 리소스가 생성")
	, ResetContent(205, "Reset Content","처리를 성공하였고 브라우저의 화면을 리셋")
	, BadRequest(400, "Bad Request","요청의 구문이 잘못")
	, Unauthorized(401, "Unauthorized","지정한 리소스에 대한 액세스 권한이 없음")
	, Forbidden(403, "Forbidden","지정한 리소스에 대한 액세스가 금지")
	, NotFound(404, "Not Found","지정한 리소스를 찾을 수 없음")
	, InternalServerError(500, "Internal Server Error","서버에 에러가 발생");

	int code = -1;
	String statusText = "";
	String desc = "";
	HttpStaus(int statusCode, String statusText, String desc) {
		this.code = statusCode;
		this.statusText = statusText;
		this.desc = desc;
	}


	public int getCode() {
		return code;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getDesc() {
		return desc;
	}
}
