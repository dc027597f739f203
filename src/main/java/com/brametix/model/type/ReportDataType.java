package com.brametix.model.type;

public enum ReportDataType {
	Category, EntName, Maker
}
