package com.brametix.entity;

import lombok.Data;

@Data
public class ReportEntity {
	private String reportName;
	private long reportCnt;
}
