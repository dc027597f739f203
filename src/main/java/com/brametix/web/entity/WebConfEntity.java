/*
 * Serializable bundle of web display preferences with defaults: layout mode, language, per-list
 * page sizes, sort orders for movie files and actors, and on/off flags for hiding content groups.
 */
package com.brametix.web.entity;

import com.brametix.model.sort.type.ActorSortType;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.MediaDisplayType;

import java.io.Serializable;

public class WebConfEntity implements Serializable{
	/**
	 * Fixed so serialized instances stay readable across builds as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as the enum constant's name string rather than the enum itself, so setters accept any
	 * string.
	 */
	String displayMode = MediaDisplayType.Gallery.name();
	boolean localClient = false;
	String entLang = "en";
	/**
	 * Each list kind has its own page size; movie files and actors default far larger than the
	 * general size.
	 */
	int pageSize = 25;
	int pageSizeMovieFile = 100;
	int pageSizeActor = 1000;
	
	/**
	 * Default orders are by file name for movie files and by EntName for actors.
	 */
	SortType sortTypeMovieFile = SortType.FileName;
	ActorSortType sortTypeActor = ActorSortType.EntName;
	/**
	 * All four hide flags start false, so nothing is hidden until a setter turns a flag on.
	 */
	boolean hideAdult = false;
	boolean hideImage = false;
	boolean hideFav = false;
	boolean hideRecent = false;
	public String getDisplayMode() {
		return displayMode;
	}
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}
	public boolean isLocalClient() {
		return localClient;
	}
	public void setLocalClient(boolean localClient) {
		this.localClient = localClient;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageSizeMovieFile() {
		return pageSizeMovieFile;
	}
	public void setPageSizeMovieFile(int pageSizeMovieFile) {
		this.pageSizeMovieFile = pageSizeMovieFile;
	}
	public int getPageSizeActor() {
		return pageSizeActor;
	}
	public void setPageSizeActor(int pageSizeActor) {
		this.pageSizeActor = pageSizeActor;
	}
	public SortType getSortTypeMovieFile() {
		return sortTypeMovieFile;
	}
	public void setSortTypeMovieFile(SortType sortTypeMovieFile) {
		this.sortTypeMovieFile = sortTypeMovieFile;
	}
	public ActorSortType getSortTypeActor() {
		return sortTypeActor;
	}
	public void setSortTypeActor(ActorSortType sortTypeActor) {
		this.sortTypeActor = sortTypeActor;
	}
	public String getEntLang() {
		return entLang;
	}
	public void setEntLang(String entLang) {
		this.entLang = entLang;
	}
	public boolean isHideAdult() {
		return hideAdult;
	}
	public void setHideAdult(boolean hideAdult) {
		this.hideAdult = hideAdult;
	}
	public boolean isHideImage() {
		return hideImage;
	}
	public void setHideImage(boolean hideImage) {
		this.hideImage = hideImage;
	}
	public boolean isHideFav() {
		return hideFav;
	}
	public void setHideFav(boolean hideFav) {
		this.hideFav = hideFav;
	}
	public boolean isHideRecent() {
		return hideRecent;
	}
	public void setHideRecent(boolean hideRecent) {
		this.hideRecent = hideRecent;
	}
}
