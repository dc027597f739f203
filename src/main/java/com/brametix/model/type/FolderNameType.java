package com.brametix.model.type;

public enum FolderNameType {
	None("사용안함"), Actor("배우"), Category("카테고리"), Maker("제작사"), Label("레이블"), Title("제목");

	private final String label;

	private FolderNameType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
