/*
 * Picks one of three fixed SQL report queries by report type and runs it through the movie file
 * database. The database returns the rows as report entities, each holding a name and a count.
 */
package com.brametix.web.rpc.helper;

import com.brametix.dbs.AMDB;
import com.brametix.entity.ReportEntity;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FileReportHelper {
	/**
	 * Types are matched by enum name. Any type besides FileCount, Sync and Size leaves the query
	 * empty, so no database call is made and an empty list is returned.
	 */
	public static List<ReportEntity> getDBReportList(ReportTypeEnum rType) {
		String reportType = rType.name();
		List<ReportEntity> list = new ArrayList<ReportEntity>();

		String groupQuery = "";

		if(ReportTypeEnum.FileCount.name().equals(reportType)) {
			groupQuery = "\tselect mediaType reportName, count(*) reportCnt from MovieFile group  by mediaType\n" + 
					"union\n" + 
					"	select 'Music' reportName, count(*) reportCnt  from MusicFile\n" + 
					"union\n" + 
					"	select 'Image' reportName, count(*) reportCnt from ImageFileNew\n";
		} else if(ReportTypeEnum.Sync.name().equals(reportType)) {
			// A movie counts as unsynced when it has no cover, or when both entName and maker are
			// empty strings. Rows where those columns are NULL fail the empty-string test.
			groupQuery = "	select '동영상 싱크 안된 항목' reportName, count(*) reportCnt from MovieFile where cover is null or (entName ='' and maker = '')\n" + 
					"UNION\n" + 
					"	select '동영상 썸네일 미생성 항목' reportName, count(*) reportCnt from MovieFile where thumb is null\n" + 
					"UNION\n" + 
					"	select '음악 싱크 안된 항목' reportName, count(*) reportCnt from MusicFile where (trackId ='' or trackId is null)\n";
		} else if(ReportTypeEnum.Size.name().equals(reportType)) {
			// The sizes are summed before the integer division by 1024^3, so files under 1 GiB
			// still count towards the whole gigabytes of the total.
			groupQuery = "	select mediaType as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from MovieFile group by mediaType\n" + 
					"union\n" + 
					"	select 'Music' as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from MusicFile\n" + 
					"union\n" + 
					"	select 'Image' as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from ImageFileNew\n";
		} 

		if(Utils.isNotEmpty(groupQuery)) {
			// valueOf on the name gives back the same constant as rType, and getReportCnt receives
			// it together with the query.
			list = AMDB.getMovieFileDB().getReportCnt(ReportTypeEnum.valueOf(reportType), groupQuery);
		}

		return list;
	}

	
}
