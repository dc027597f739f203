package com.brametix.web.entity;

import com.brametix.entity.MovieFileEntity;
import com.brametix.util.Utils;

import lombok.Getter;
import lombok.Setter;

/**
 * View model for one timeline capture in the timeline page, with the details of its movie file.
 */
@Getter @Setter
public class WebTimelineEntity extends ISupportWeb {
	String timelineId = "";
	String mediaId = "";
	String timeStr = "";
	String partNo = "";
	String base64Image = "";
	String fileUUID = "";
	String title = "";
	String fileName = "";
	String filePath = "";
	String entName = "";
	String mediaType = "";

	public WebTimelineEntity(String vCodec, String aCodec) {
		super(vCodec, aCodec);
	}

	/**
	 * Copies the movie file's details; a missing file (null) leaves the defaults.
	 */
	public void fillDetailInfo(MovieFileEntity entity) {
		if (entity == null) {
			return;
		}
		fileUUID = entity.getFileUUID();
		title = entity.getTitle();
		fileName = entity.getFileName();
		filePath = entity.getFilePath();
		entName = entity.getEntNameDisplay();
		mediaType = entity.getMediaType();
		if (Utils.isEmpty(partNo)) {
			partNo = entity.getPartNo();
		}
	}
}
