package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MyGroupEntity extends AMEntity {
	private int groupId;
	private String groupName;
	private String mediaType;
	private int parentGroupId;
}
