package com.brametix.model.type;

public enum LanguageType {
	Korean("ko"), English("en"), Japanese("ja");

	private final String code;

	private LanguageType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static LanguageType getByCode(String code) {
		for (LanguageType t : values()) {
			if (t.code.equalsIgnoreCase(code)) return t;
		}
		return Korean;
	}
}
