/*
 * Sends the search term to the suggestion URL read from configuration and maps the JSON array in
 * the reply onto MovieEntity objects with Gson. Every path returns a non-null list. The list is
 * empty on missing input, a non-200 status or any failure, so callers never deal with null or
 * exceptions.
 */
package com.brametix.ws.imdb;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.entity.MovieEntity;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Movie title suggestions from the IMDB suggestion service at PropType.IMDB_Url. */
public class IMDBService {

	private static final Logger logger = LoggerFactory.getLogger(IMDBService.class);

	public static List<MovieEntity> getAutoComplete(String term) {
		String url = AMPropService.getInstance().getString(PropType.IMDB_Url);
		// When no URL is configured or no term is given, no request is made.
		if (Utils.isEmpty(url) || Utils.isEmpty(term)) return new ArrayList<>();
		try {
			// Connecting may take at most 3 seconds, and the whole request at most 5.
			HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
			// The term is URL-encoded as UTF-8, so "the matrix" is sent as term=the+matrix.
			HttpRequest request = HttpRequest.newBuilder(URI.create(url + "?term=" + URLEncoder.encode(term, StandardCharsets.UTF_8)))
					.header("User-Agent", NetworkUtil.USER_AGENT).timeout(Duration.ofSeconds(5)).GET().build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() != 200) {
				logger.warn("IMDB 검색 실패: HTTP {}", response.statusCode());
				return new ArrayList<>();
			}
			List<MovieEntity> list = new Gson().fromJson(response.body(), new TypeToken<List<MovieEntity>>() {}.getType());
			// Gson returns null for an empty body, and that becomes an empty list here.
			return list == null ? new ArrayList<>() : list;
		} catch (Exception e) {
			logger.warn("IMDB 검색 실패: {}", e.toString());
			return new ArrayList<>();
		}
	}
}
