package com.brametix.model.type;

import java.util.List;

public enum EntGubunType {
	Actor("배우"), Director("감독"), Model("모델"), Singer("가수"), Group("그룹"), Composer("작곡가");

	private final String label;

	private EntGubunType(String label) {
		this.label = label;
	}

	public static List<EntGubunType> getGubunList(String mediaType) {
		if (MediaType.Music.name().equals(mediaType)) {
			return List.of(Singer, Group, Composer);
		}
		if (MediaType.Image.name().equals(mediaType) || MediaType.AdultImage.name().equals(mediaType)) {
			return List.of(Model, Actor);
		}
		return List.of(Actor, Director, Model);
	}

	@Override
	public String toString() {
		return label;
	}
}
