/*
 * Builds one SQL summary query for the given report type and hands it to the movie-file database,
 * which returns the rows as report entities. Each query is a UNION of per-table selects that all
 * yield the same two columns, reportName and reportCnt.
 */
package com.brametix.web.helper;

import com.brametix.dbs.AMDB;
import com.brametix.entity.ReportEntity;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FileReportHelper {
	
	/**
	 * Any report type other than FileCount, Sync and Size leaves the query empty, so no query runs
	 * and an empty list is returned.
	 */
	public static List<ReportEntity> getDBReportList(ReportTypeEnum rType) {
		String reportType = rType.name();
		List<ReportEntity> list = new ArrayList<ReportEntity>();
		String groupQuery = "";
		// FileCount groups movie files by their media type, so a movie table holding Movie and TV
		// rows yields one row for each, plus one row for music and one for images.
		if(ReportTypeEnum.FileCount.name().equals(reportType)) {
			groupQuery = "\tselect mediaType reportName, count(*) reportCnt from MovieFile group  by mediaType\n" + 
					"union\n" + 
					"\tselect 'Music' reportName, count(*) reportCnt  from MusicFile\n" + 
					"union\n" + 
					"\tselect 'Image' reportName, count(*) reportCnt from ImageFileNew\n";
		}
		else if(ReportTypeEnum.Sync.name().equals(reportType)) {
			// Each select counts rows with missing data: movies with no cover or with both entName
			// and maker empty, movies with no thumbnail, and music files whose trackId is null or
			// empty.
			groupQuery = "\tselect '동영상 싱크 안된 항목' reportName, count(*) reportCnt from MovieFile where cover is null or (entName ='' and maker = '')\n" + 
					"UNION\n" + 
					"\tselect '동영상 썸네일 미생성 항목' reportName, count(*) reportCnt from MovieFile where thumb is null\n" + 
					"UNION\n" + 
					"\tselect '음악 싱크 안된 항목' reportName, count(*) reportCnt from MusicFile where (trackId ='' or trackId is null)\n";
		}
		else if(ReportTypeEnum.Size.name().equals(reportType)) {
			// Summed sizes are divided by 1024*1024*1024 = 1073741824, so reportCnt is in GiB units,
			// not bytes.
			groupQuery = "\tselect mediaType as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from MovieFile group by mediaType\n" + 
					"union\n" + 
					"\tselect 'Music' as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from MusicFile\n" + 
					"union\n" + 
					"\tselect 'Image' as reportName, sum(fileSize)/(1024*1024*1024) reportCnt from ImageFileNew\n";
		}
		if(Utils.isNotEmpty(groupQuery)) {
			// valueOf on the name gives back the same constant that was passed in.
			list = AMDB.getMovieFileDB().getReportCnt(ReportTypeEnum.valueOf(reportType), groupQuery);
		}
		return list;
	}

}
