package com.brametix.model.type;

public enum MediaType {
	Movie("영화"), TV("TV"), Adult("성인"), Image("이미지"), AdultImage("성인 이미지"), Music("음악");

	private final String korName;

	private MediaType(String korName) {
		this.korName = korName;
	}

	public String getKorName() {
		return korName;
	}
}
