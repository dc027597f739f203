/*
 * Singleton that fetches the published version info as JSON from the URL in
 * PropType.Web_Entity_Url and maps it onto WebEntity with Gson. Every call reads the setting again
 * and makes a new request, and nothing is cached. All failures end in null, so callers test for
 * null.
 */
package com.brametix.descriptor;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.descriptor.web.WebEntity;
import com.brametix.util.Utils;
import com.google.gson.Gson;

public class WebEntityDescriptor {

	private static final Logger logger = LoggerFactory.getLogger(WebEntityDescriptor.class);

	private static WebEntityDescriptor instance;

	private WebEntityDescriptor() {
	}

	public static synchronized WebEntityDescriptor getInstance() {
		if (instance == null) {
			instance = new WebEntityDescriptor();
		}
		return instance;
	}

	/** The published version info from PropType.Web_Entity_Url; null when unset or unreachable. */
	public WebEntity getWebEntity() {
		String url = AMPropService.getInstance().getString(PropType.Web_Entity_Url);
		if (Utils.isEmpty(url)) return null;
		try {
			// Allows 3 seconds to connect and 5 seconds for the whole request.
			HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			// Any status other than 200 gives null without parsing the body.
			if (response.statusCode() != 200) return null;
			return new Gson().fromJson(response.body(), WebEntity.class);
		} catch (Exception e) {
			logger.warn("버전 정보를 가져올 수 없습니다: {}", e.toString());
			return null;
		}
	}
}
