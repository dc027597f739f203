package com.brametix.javacv.entity;

import com.brametix.entity.AMEntity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimelineEntity extends AMEntity {
	private String docId;
	private String mediaId;
	private String partNo;
	private long timeMs;
	private String timeStr;
	private byte[] imageData;
	private String videoCodec;
	private String audioCodec;
	private int myRate;
	private boolean userType;
	private String mediaType;
}
