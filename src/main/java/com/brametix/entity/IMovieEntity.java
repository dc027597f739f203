/*
 * Getter-only contract for movie metadata: identifiers, credits, release date, classification,
 * cover as URL and bytes, length and rating.
 */
package com.brametix.entity;

public interface IMovieEntity {
	String getPartNo();

	String getTitle();

	String getEntName();

	String getMaker();

	String getLabel();

	String getReleasedDate();

	String getCategory();

	String getMediaType();

	String getMediaGroup();

	String getRegion();

	String getCoverUrl();

	byte[] getCover();

	int getVideoLength();

	int getNetRate();
}
