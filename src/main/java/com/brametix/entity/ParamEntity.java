package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ParamEntity extends AMEntity {
	private String json;
}
