package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MusicFileEntity extends MediaFileEntity {
	private String trackId;
}
