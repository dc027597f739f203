/*
 * Abstract base for media file rows shared by the MovieFile and MusicFile inserts. entName and
 * category are stored as "~a~b~" strings. They are read back as lists or as comma-joined display
 * text, and the overloaded setters take either the raw string or a list.
 */
package com.brametix.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class MediaFileEntity extends AMEntity {
	private String fileUUID;
	private String fileName;
	private String filePath;
	private String dirPath;
	private String fileExt;
	private long fileSize;
	private String fileDate;
	private String mediaType;
	/**
	 * Text fields start as "" rather than null.
	 */
	private String partNo = "";
	private String title = "";
	private String entName = "";
	private String maker = "";
	private String category = "";

	public List<String> getEntNameList() {
		return toList(entName);
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public void setEntName(List<String> list) {
		// [A, B] is stored as "~A~B~", and an empty list as "".
		this.entName = toListStr(list);
	}

	public String getEntNameDisplay() {
		return String.join(", ", getEntNameList());
	}

	public List<String> getCategoryList() {
		return toList(category);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategory(List<String> list) {
		this.category = toListStr(list);
	}

	public String getCategoryDisplay() {
		// "~a~b~" displays as "a, b".
		return String.join(", ", getCategoryList());
	}
}
