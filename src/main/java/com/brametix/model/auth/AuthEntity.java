package com.brametix.model.auth;

import lombok.Getter;
import lombok.Setter;

/** Result of the licence check; anonymous when nothing valid is stored. */
@Getter
@Setter
public class AuthEntity {

	private AuthLevel authLevel = AuthLevel.Anonymous;
	private String encryptAuthCode = "";
	private long remainDay;
	private boolean anonymous = true;
}
