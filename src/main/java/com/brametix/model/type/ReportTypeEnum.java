package com.brametix.model.type;

public enum ReportTypeEnum {
	FileCount, Sync, Size
}
