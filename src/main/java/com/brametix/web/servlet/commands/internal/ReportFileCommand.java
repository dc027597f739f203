/*
 * Static helpers that turn database queries into view rows. getRecentFileList fetches the seven
 * newest files of one media type and maps each to a SimpleMediaFile with an image tag and a
 * caption. getDBReportList picks a fixed SQL query by report type and returns the counts or sizes
 * it produces.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.ReportEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.web.servlet.entity.SimpleMediaFile;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ReportFileCommand {

	public static List<SimpleMediaFile> getRecentFileList(String mediaType){
		// escape quotes so the request value cannot break out of the SQL literal
		String safeMediaType = (mediaType == null) ? null : mediaType.replace("'", "''");
		// Example: mediaType Movie gives mediaType='Movie', and a'b gives mediaType='a''b'; a null
		// mediaType yields mediaType='null'.
		String whereCond = "mediaType='"+safeMediaType+"'";
		// The second argument bundles the ordering with limit 7, so at most seven rows come back,
		// newest fileDate first, with ties ordered by fileName.
		List<MovieFileEntity> list = AMDB.getMovieFileDB().getMovieFileByCond(whereCond, "fileDate desc, fileName limit 7");

		
		List<SimpleMediaFile> retList = new ArrayList<SimpleMediaFile>();
		
		for(MovieFileEntity entity : list){

			SimpleMediaFile simple = new SimpleMediaFile(entity.getMediaType());
			simple.setFilePath(entity.getFilePath());
			simple.setFileName(entity.getFileName());
			simple.setFileDate(entity.getFileDate());
			
			simple.setCoverUrl(entity.getCoverUrl());
			
			// The stored cover wins over the thumbnail; with neither, the string stays empty and
			// the tag below falls back.
			String coverBase64 = "";
			if(entity.getCover() != null) {
				coverBase64 = Base64.getEncoder().encodeToString(entity.getCover());
			} else {
				if(entity.getThumb() != null) {
					coverBase64 = Base64.getEncoder().encodeToString(entity.getThumb());
				}
			}
			

			String imageTag = "";
			// Tag choice in order: inline base64 JPEG data, then the cover URL, then the nocover
			// image; each is drawn at 80 by 80 pixels.
			if(!Utils.isEmpty(coverBase64)){
				imageTag = "<img width='80px' height='80px' src=\"data:image/jpg;base64," + coverBase64 +"\">"; //base64인 경우
			} else if(Utils.isNotEmpty(entity.getCoverUrl())){
				imageTag = "<img width='80px' height='80px' src='" + entity.getCoverUrl() + "'>"; //url인 경우
			} else {
				imageTag = "<img width='80px' height='80px' src='/views/images/nocover.jpg'>" ;
			}
			
			simple.setImageTag(imageTag);
			
			
			String caption = entity.getTitle();
			if(Utils.isEmpty(caption)) {
				caption = entity.getFileName();
			}

			// Adult files always use the part number as caption, overriding both title and file
			// name.
			if(entity.getMediaType().equals(MediaType.Adult.name())) {
				caption = entity.getPartNo();
			}
			
			simple.setCaption(caption);
			retList.add(simple);
		}
		
		return retList;
	}	

	
	
	/**
	 * Returns an empty list without touching the database when reportType matches none of the
	 * three report names, including null.
	 */
	public static List<ReportEntity> getDBReportList(String reportType){
		List<ReportEntity> list = new ArrayList<ReportEntity>(); 
		
		String groupQuery = "";
		
		if(ReportTypeEnum.FileCount.name().equals(reportType)) {
			
			// FileCount gives one row per media type for movies and music, plus Image rows from
			// ImageFileNew, combined with UNION and sorted by reportName.
			groupQuery = "select mediaType reportName, count(*) reportCnt from MovieFile group  by mediaType ";
			groupQuery += " union ";					
			groupQuery += "select mediaType reportName, count(*) reportCnt from MusicFile group by mediaType ";
			groupQuery += " union ";	
			groupQuery += "select 'Image' reportName, count(*) reportCnt from ImageFileNew group by mediaType order by reportName";
			
		} else if( ReportTypeEnum.Sync.name().equals(reportType)) {
			//동영상 싱크 안된 항목 (커버 없음 또는 entName, maker 비어있음)
			groupQuery = "select '동영상 싱크 안된 항목' reportName, count(*) reportCnt from MovieFile where cover is null or (entName ='' and maker = '') ";
			//썸네일 없음
			groupQuery += "UNION ";
			groupQuery += "select '동영상 썸네일 미생성 항목' reportName, count(*) reportCnt from MovieFile where thumb is null ";
			//음악 싱크 안된 항목
			groupQuery += "UNION ";
			groupQuery += "select '음악 싱크 안된 항목' reportName, count(*) reportCnt from MusicFile where (trackId ='' or trackId is null)";
			
		} else if(ReportTypeEnum.Size.name().equals(reportType)) {

			// Size sums fileSize per media type into the reportCnt column, so the same
			// ReportEntity shape carries both counts and byte totals.
			groupQuery = "select mediaType as reportName, sum(fileSize) reportCnt from MovieFile group by mediaType";
			groupQuery += " union ";					
			groupQuery += "select mediaType as reportName, sum(fileSize) reportCnt from MusicFile group by mediaType";
			groupQuery += " union ";						
			groupQuery += "select 'Image' as reportName, sum(fileSize) reportCnt from ImageFileNew group by mediaType";

		}
		
		
		// valueOf cannot fail here, because a query is built only when reportType equals one of
		// the three constant names.
		if(Utils.isNotEmpty(groupQuery)) {
			list = AMDB.getMovieFileDB().getReportCnt(ReportTypeEnum.valueOf(reportType), groupQuery);
		}
		
		
		
		return list;
	}
	
}
