package com.brametix.model.type;

public enum MediaGroupType {
	Movie("영화", false), Drama("드라마", false), Animation("애니메이션", false), Documentary("다큐멘터리", false),
	Censored("모자이크", true), Uncensored("무삭제", true), Amateur("아마추어", true);

	private final String desc;
	private final boolean adultType;

	private MediaGroupType(String desc, boolean adultType) {
		this.desc = desc;
		this.adultType = adultType;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isAdultType() {
		return adultType;
	}
}
