package com.brametix.model.beans;

import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieFileEntity;

/**
 * 영화 정보(MovieEntity)를 파일 엔티티로 복사
 */
public class BeansHelper {

	public static void setMovieInfo(MovieFileEntity target, IMovieEntity src) {
		setMovieInfo(target, src, true);
	}

	/**
	 * @param withCover 커버 이미지/URL 도 복사
	 */
	public static void setMovieInfo(MovieFileEntity target, IMovieEntity src, boolean withCover) {
		target.setPartNo(src.getPartNo());
		target.setTitle(src.getTitle());
		target.setEntName(src.getEntName());
		target.setMaker(src.getMaker());
		target.setLabel(src.getLabel());
		target.setReleasedDate(src.getReleasedDate());
		target.setCategory(src.getCategory());
		target.setMediaType(src.getMediaType());
		target.setMediaGroup(src.getMediaGroup());
		target.setRegion(src.getRegion());
		target.setVideoLength(src.getVideoLength());
		target.setNetRate(src.getNetRate());
		if (withCover) {
			target.setCover(src.getCover());
			target.setCoverUrl(src.getCoverUrl());
		}
	}
}
