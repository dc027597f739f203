package com.brametix.model.auth;

public enum AuthLevel {
	Anonymous(0), Trial(1), Support(2), ForeEver(3);

	private final int levelGradeNo;

	private AuthLevel(int levelGradeNo) {
		this.levelGradeNo = levelGradeNo;
	}

	public int getLevelGradeNo() {
		return levelGradeNo;
	}
}
