package com.brametix.indexer.service;

import java.util.List;

import com.brametix.dbs.BaseDB;
import com.brametix.javacv.entity.TimelineEntity;

/**
 * 동영상 타임라인(장면) 조회 (AMDB 의 Timeline 테이블)
 */
public class TimelineIndexer extends BaseDB {
	private static final TimelineIndexer instance = new TimelineIndexer();

	public static TimelineIndexer getInstance() {
		return instance;
	}

	public TimelineEntity getTimelineEntity(String docId) {
		return queryOne(TimelineEntity.class, "SELECT * FROM Timeline WHERE docId = ?", docId);
	}

	public List<TimelineEntity> getTimelineListByMediaId(String mediaId) {
		return query(TimelineEntity.class, "SELECT * FROM Timeline WHERE mediaId = ? ORDER BY timeMs", mediaId);
	}

	/** 사용자가 저장한 장면 목록 (페이지) */
	public List<TimelineEntity> getUserTimelineList(String mediaType, int pageNo, int pageSize) {
		return query(TimelineEntity.class,
				"SELECT * FROM Timeline WHERE userType = 1 AND mediaType = ? ORDER BY mediaId, timeMs LIMIT ? OFFSET ?",
				mediaType, pageSize, (long) (Math.max(pageNo, 1) - 1) * pageSize);
	}
}
