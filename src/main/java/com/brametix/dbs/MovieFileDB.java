/*
 * Reads, writes and aggregates MovieFile rows on AMDB, and provides the autoComplete helper that
 * MediaDB also uses. Every column name from a caller is first mapped through realColumn. When that
 * gives null, the method returns an empty result or null, or throws, instead of running SQL.
 * Columns in LIST_COLUMNS hold "~a~b~" strings and are split into single items before matching or
 * counting. Paged listing combines entityWhere clauses with extra conditions, keeping params in
 * the same order as the placeholders.
 */
package com.brametix.dbs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMEntity;
import com.brametix.entity.AutoCompEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.ReportEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.ReportTypeEnum;
import com.brametix.util.Utils;
import com.github.pagehelper.PageInfo;

/**
 * 동영상 파일 DAO (MovieFile 테이블)
 */
public class MovieFileDB extends BaseDB {
	static final String TABLE = "MovieFile";
	/**
	 * autoComplete and getReport treat these columns as multi-valued cells and split them with
	 * toList.
	 */
	static final List<String> LIST_COLUMNS = List.of("entName", "category", "myGroup");

	/** 가상(Virtual:) 항목은 partNo-VIRTUAL 로 돌려준다 */
	public List<String> getAllPartNoList() {
		// A Virtual: path adds the "-VIRTUAL" suffix, so one partNo used by a real file and a
		// virtual one gives both "ABC-1" and "ABC-1-VIRTUAL". Rows with an empty partNo are left
		// out.
		return query(String.class, "SELECT DISTINCT CASE WHEN filePath LIKE 'Virtual:%' THEN partNo || '-VIRTUAL'"
				+ " ELSE partNo END FROM MovieFile WHERE partNo <> ''");
	}

	public List<AutoCompEntity> getAutoComplete(String field, String likeTerm) {
		return autoComplete(DBType.AMDB, TABLE, field, likeTerm);
	}

	/**
	 * Fetches up to 100 distinct cells of col that match the LIKE pattern. Each cell is carried in
	 * the title field of a MovieFileEntity, with mediaType beside it. The limit applies to cells
	 * before list cells are split into items.
	 */
	List<AutoCompEntity> autoComplete(DBType dbType, String table, String field, String likeTerm) {
		List<AutoCompEntity> list = new ArrayList<>();
		// An unknown column or a null term returns an empty list without querying.
		String col = realColumn(dbType, table, field);
		if (col == null || likeTerm == null)
			return list;
		List<MovieFileEntity> rows = query(dbType, MovieFileEntity.class, "SELECT DISTINCT \"" + col
				+ "\" AS title, mediaType FROM " + table + " WHERE \"" + col + "\" LIKE ? LIMIT 100", likeTerm);
		// A list cell matches LIKE when any one of its items matches, so each item is checked
		// again against the term with '%' removed and lower-cased. Only '%' is stripped.
		String core = likeTerm.replace("%", "").toLowerCase();
		Map<String, String> values = new LinkedHashMap<>();
		for (MovieFileEntity row : rows) {
			String value = row.getTitle();
			List<String> items = LIST_COLUMNS.contains(col) ? MovieFileEntity.toList(value) : List.of(value);
			for (String item : items) {
				// With the term "%le%", the cell "~Kim~Lee~" yields only "Lee". putIfAbsent keeps
				// the media type of the first row that contributes a value, and output follows
				// first-seen order.
				if (item.toLowerCase().contains(core))
					values.putIfAbsent(item, row.getMediaType());
			}
		}
		values.forEach((value, mediaType) -> {
			AutoCompEntity entity = new AutoCompEntity();
			entity.setLabel(value);
			entity.setValue(value);
			entity.setMediaType(mediaType);
			list.add(entity);
		});
		return list;
	}

	public MovieFileEntity getMovieFile(String filePath) {
		return queryOne(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE filePath = ?", filePath);
	}

	public MovieFileEntity getMovieFileByColumn(String column, String value) {
		String col = realColumn(DBType.AMDB, TABLE, column);
		if (col == null)
			return null;
		// An unknown column returns null without querying.
		return queryOne(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE \"" + col + "\" = ?", value);
	}

	/** 주어진 SQL 조각을 그대로 사용 */
	public List<MovieFileEntity> getMovieFileByCond(String whereSql, String orderBySql) {
		// Both fragments are appended unchanged and no parameters are bound, so callers supply
		// complete SQL text.
		return query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE " + whereSql + " ORDER BY " + orderBySql);
	}

	public MovieFileEntity getMovieFileFromPartNo(String partNo) {
		// ORDER BY fileName decides which row comes first when several files share the partNo.
		return queryOne(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE partNo = ? ORDER BY fileName", partNo);
	}

	public List<MovieFileEntity> getMovieFileFromUUID(String fileUUID) {
		return query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE fileUUID = ?", fileUUID);
	}

	public MovieFileEntity getMovieFileOneFromUUID(String fileUUID) {
		return queryOne(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE fileUUID = ?", fileUUID);
	}

	/** 폴더(하위 폴더 포함 여부 선택) 안의 파일 목록 */
	public List<MovieFileEntity> getMovieFileInFolder(String dirPath, boolean subFolder) {
		// With subFolder, matches the folder itself plus any dirPath that starts with it followed
		// by the separator. "/m" matches "/m" and "/m/a/b" but not "/mx".
		if (subFolder)
			return query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE dirPath = ? OR dirPath LIKE ?", dirPath,
					dirPath + File.separator + "%");
		return query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE dirPath = ?", dirPath);
	}

	public PageInfo<MovieFileEntity> getMovieFileList(String mediaType, AMEntity entity, int pageNo, int pageSize,
			SortType sortType) {
		// Sets subFolder, desc and excludeVirtual all to false.
		return getMovieFileList(mediaType, entity, pageNo, pageSize, sortType, false, false, false);
	}

	/**
	 * @param subFolder 폴더 조회 시 하위 폴더 포함
	 * @param desc 역순 정렬
	 * @param excludeVirtual 가상(장바구니) 항목 제외
	 */
	public PageInfo<MovieFileEntity> getMovieFileList(String mediaType, AMEntity entity, int pageNo, int pageSize,
			SortType sortType, boolean subFolder, boolean desc, boolean excludeVirtual) {
		List<Object> params = new ArrayList<>();
		// The code below treats an empty result as "no clause yet" and otherwise appends with AND.
		String where = entityWhere(DBType.AMDB, TABLE, entity, subFolder, params);
		List<String> extra = new ArrayList<>();
		// When the search map holds a List under "mediaType", the single mediaType argument is not
		// added, and that list alone filters the type.
		boolean hasTypeList = entity instanceof SearchEntity s && s.getSearchMap().get("mediaType") instanceof List;
		if (Utils.isNotEmpty(mediaType) && !hasTypeList) {
			extra.add("mediaType = ?");
			params.add(mediaType);
		}
		if (excludeVirtual)
			extra.add("filePath NOT LIKE 'Virtual:%'");
		// The first extra condition opens with WHERE and the rest use AND. An empty where with
		// both extras gives " WHERE mediaType = ? AND filePath NOT LIKE 'Virtual:%'". The
		// mediaType bind value follows the entity's values.
		for (String cond : extra)
			where += (where.isEmpty() ? " WHERE " : " AND ") + cond;
		return page(DBType.AMDB, MovieFileEntity.class, TABLE, where, orderBy(DBType.AMDB, TABLE, sortType, desc),
				pageNo, pageSize, params);
	}

	public Map<String, MovieFileEntity> getMovieFileListByTimeline(List<String> mediaIdList) {
		Map<String, MovieFileEntity> map = new LinkedHashMap<>();
		// A null or empty list returns an empty map without querying.
		if (mediaIdList == null || mediaIdList.isEmpty())
			return map;
		// One placeholder per id; 3 ids give "?,?,?".
		String in = mediaIdList.stream().map(m -> "?").collect(Collectors.joining(","));
		for (MovieFileEntity e : query(MovieFileEntity.class, "SELECT * FROM MovieFile WHERE fileUUID IN (" + in + ")",
				mediaIdList.toArray())) {
			// Keyed by fileUUID in result order, not in the order of mediaIdList. Repeated ids
			// collapse to one entry.
			map.put(e.getFileUUID(), e);
		}
		return map;
	}

	/** 항목(예: Category) 값별 파일 수, 많은 순으로 limit 개 */
	public List<ReportEntity> getReport(ReportDataType dataType, MediaType mediaType, int limit) {
		String name = dataType.name();
		// Lower-cases the first letter of the enum name to get the column: Category gives
		// "category".
		String col = realColumn(DBType.AMDB, TABLE, Character.toLowerCase(name.charAt(0)) + name.substring(1));
		List<ReportEntity> list = new ArrayList<>();
		if (col == null)
			return list;
		Map<String, Long> counts = new LinkedHashMap<>();
		for (String value : query(String.class, "SELECT \"" + col + "\" FROM MovieFile WHERE mediaType = ?",
				mediaType.name())) {
			// List cells count each item, and other columns count the whole value once. Rows
			// "~a~b~" and "~a~" give a=2 and b=1. Blank items are skipped.
			List<String> items = LIST_COLUMNS.contains(col) ? MovieFileEntity.toList(value) : List.of(value);
			for (String item : items) {
				if (Utils.isNotEmpty(item))
					counts.merge(item, 1L, Long::sum);
			}
		}
		counts.forEach((k, v) -> {
			ReportEntity r = new ReportEntity();
			r.setReportName(k);
			r.setReportCnt(v);
			list.add(r);
		});
		// Sorts by count, highest first. Collections.sort is stable, so equal counts keep
		// first-seen order.
		Collections.sort(list, (a, b) -> Long.compare(b.getReportCnt(), a.getReportCnt()));
		// Keeps the first limit entries as a new list; a shorter list is returned whole.
		return list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
	}

	/** 주어진 보고서 SQL(reportName, reportCnt)을 그대로 실행 */
	public List<ReportEntity> getReportCnt(ReportTypeEnum reportType, String sql) {
		return query(ReportEntity.class, sql);
	}

	public void updateMovieFileByColumn(String fileUUID, String column, String value) {
		String col = realColumn(DBType.AMDB, TABLE, column);
		// Rejects unknown columns and fileUUID, which is the key in the WHERE clause.
		if (col == null || "fileUUID".equals(col))
			throw new IllegalArgumentException("수정할 수 없는 항목입니다: " + column);
		update("UPDATE MovieFile SET \"" + col + "\" = ? WHERE fileUUID = ?", value, fileUUID);
	}

	public void updateMovieFileRate(MovieFileEntity entity) {
		// Writes only myRate, leaving every other column as it is.
		update("UPDATE MovieFile SET myRate = ? WHERE fileUUID = ?", entity.getMyRate(), entity.getFileUUID());
	}

	public void updateMovieInfoByMovieFile(MovieFileEntity entity) {
		// Writes the mapped fields through updateBy, keyed on fileUUID.
		updateBy(DBType.AMDB, TABLE, entity, "fileUUID");
	}

	public void insertMovieFile(MovieFileEntity entity) {
		insert(DBType.AMDB, TABLE, entity, false);
	}

	public void deleteMovieFile(String fileUUID) {
		update("DELETE FROM MovieFile WHERE fileUUID = ?", fileUUID);
	}
}
