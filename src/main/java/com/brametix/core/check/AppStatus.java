/*
 * Holds the movie file counts from the last indexCheck run in one lazily created instance.
 * indexCheck fills the counts from a single query and stamps the time, and isIndexComplete reads
 * them.
 */
package com.brametix.core.check;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import com.brametix.dbs.AMDB;
import com.brametix.entity.ReportEntity;
import com.brametix.model.type.ReportTypeEnum;

import lombok.Getter;

/** State of the library index, shown on the dashboard. */
@Getter
public class AppStatus {

	/**
	 * Each union branch yields one row, and its reportName matches a case in indexCheck.
	 */
	private static final String CHECK_SQL = "select 'total' reportName, count(*) reportCnt from MovieFile\n"
			+ "union all select 'noCover' reportName, count(*) reportCnt from MovieFile where cover is null\n"
			+ "union all select 'noThumb' reportName, count(*) reportCnt from MovieFile where thumb is null\n";

	private static AppStatus instance;

	private long movieFileCnt;
	private long noCoverCnt;
	private long noThumbCnt;
	private String checkTime = "";

	private AppStatus() {
	}

	public static synchronized AppStatus getInstance() {
		if (instance == null) {
			instance = new AppStatus();
		}
		return instance;
	}

	/** Counts the movie files and those still without cover or thumbnail. */
	public synchronized void indexCheck() {
		List<ReportEntity> list = AMDB.getMovieFileDB().getReportCnt(ReportTypeEnum.Sync, CHECK_SQL);
		for (ReportEntity r : list) {
			// A name missing from the result leaves that count at its previous value.
			switch (r.getReportName()) {
			case "total" -> movieFileCnt = r.getReportCnt();
			case "noCover" -> noCoverCnt = r.getReportCnt();
			case "noThumb" -> noThumbCnt = r.getReportCnt();
			default -> { }
			}
		}
		checkTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	public boolean isIndexComplete() {
		// Before the first indexCheck both counts are 0, so this returns true.
		return noCoverCnt == 0 && noThumbCnt == 0;
	}
}
