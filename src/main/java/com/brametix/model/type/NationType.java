package com.brametix.model.type;

public enum NationType {
	Korea("한국"), Japan("일본"), China("중국"), USA("미국"), Europe("유럽"), Etc("기타"), Unknown("국적불명");

	private final String korName;

	private NationType(String korName) {
		this.korName = korName;
	}

	public String getKorName() {
		return korName;
	}
}
