/*
 * ImageFileNew row, which ImageFileDB looks up and updates by filePath, with a last view path,
 * size, date and media type.
 */
package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImageFileEntity extends AMEntity {
	private String filePath;
	private String fileName;
	private String lastViewPath;
	private long fileSize;
	private String fileDate;
	private String mediaType;
}
