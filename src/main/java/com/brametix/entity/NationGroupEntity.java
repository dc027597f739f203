package com.brametix.entity;

import lombok.Data;

@Data
public class NationGroupEntity {
	private String mediaType;
	private String nationName;
	private String nationGroup;
	private Integer sortNo;
	private String description;
}
