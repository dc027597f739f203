package com.brametix.model.listener;

import com.brametix.entity.AMEntity;

import lombok.Getter;

/**
 * 모델 변경 이벤트 (type: Insert / Update / Delete)
 */
@Getter
public class AMModelEvent {
	private final String type;
	private final AMEntity entity;

	private AMModelEvent(String type, AMEntity entity) {
		this.type = type;
		this.entity = entity;
	}

	public static AMModelEvent buildUpdateType(AMEntity entity) {
		return new AMModelEvent("Update", entity);
	}
}
