package com.brametix.model.auth;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Licence state. The stored licence code (PropType.Auth_Code) is validated by the licence server at
 * PropType.Auth_Server_Url ("/validate"), which also issues trial codes ("/trial"). No server, no code,
 * or any refusal or failure gives the anonymous licence.
 */
public class AuthService {

	private static final Logger logger = LoggerFactory.getLogger(AuthService.class);

	private static final long CHECK_INTERVAL = 60 * 60 * 1000L;

	private static AuthService instance;

	private AuthEntity authEntity;
	private String checkedKey;
	private long checkedTime;

	private AuthService() {
	}

	public static synchronized AuthService getInstance() {
		if (instance == null) {
			instance = new AuthService();
		}
		return instance;
	}

	public synchronized AuthEntity getAuthEntity() {
		AMPropService prop = AMPropService.getInstance();
		String url = prop.getString(PropType.Auth_Server_Url);
		String code = prop.getString(PropType.Auth_Code);
		String key = url + "|" + code;
		// The answer is kept for an hour, or until the server or the code changes.
		if (authEntity == null || !key.equals(checkedKey) || System.currentTimeMillis() - checkedTime > CHECK_INTERVAL) {
			authEntity = validate(url, code);
			checkedKey = key;
			checkedTime = System.currentTimeMillis();
		}
		return authEntity;
	}

	private AuthEntity validate(String url, String code) {
		AuthEntity entity = new AuthEntity();
		if (Utils.isEmpty(url) || Utils.isEmpty(code)) return entity;
		JsonObject json = post(url + "/validate", "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
		if (json == null || !json.has("authLevel")) return entity;
		try {
			entity.setAuthLevel(AuthLevel.valueOf(json.get("authLevel").getAsString()));
			entity.setRemainDay(json.has("remainDay") ? json.get("remainDay").getAsLong() : 0);
			entity.setEncryptAuthCode(code);
			entity.setAnonymous(entity.getAuthLevel() == AuthLevel.Anonymous);
		} catch (RuntimeException e) {
			logger.warn("인증 응답이 올바르지 않습니다: {}", json);
			return new AuthEntity();
		}
		return entity;
	}

	/** Adult covers need a licence above Support; covers of the other media types are free. */
	public boolean canAccess(MediaType mediaType, BRAMETIXFunction function) {
		if (function == BRAMETIXFunction.CoverView && mediaType != MediaType.Adult && mediaType != MediaType.AdultImage) {
			return true;
		}
		return getAuthEntity().getAuthLevel().getLevelGradeNo() > AuthLevel.Support.getLevelGradeNo();
	}

	/** Asks the licence server for a trial code and stores it as the licence code; "" when refused. */
	public synchronized String getTrialAuthCode() {
		String url = AMPropService.getInstance().getString(PropType.Auth_Server_Url);
		if (Utils.isEmpty(url)) return "";
		JsonObject json = post(url + "/trial", "");
		if (json == null || !json.has("trialCode")) return "";
		String trialCode = json.get("trialCode").getAsString();
		if (Utils.isNotEmpty(trialCode)) {
			AMPropService.getInstance().setString(PropType.Auth_Code, trialCode);
		}
		return trialCode;
	}

	private JsonObject post(String url, String form) {
		try {
			HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form)).build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() != 200) {
				logger.info("인증 서버가 요청을 거부했습니다: {} HTTP {}", url, response.statusCode());
				return null;
			}
			return JsonParser.parseString(response.body()).getAsJsonObject();
		} catch (Exception e) {
			logger.warn("인증 서버에 연결할 수 없습니다: {}", e.toString());
			return null;
		}
	}
}
