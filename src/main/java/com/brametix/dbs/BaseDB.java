package com.brametix.dbs;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.model.sort.type.SortType;
import com.brametix.util.Utils;
import com.github.pagehelper.PageInfo;

/**
 * DAO 공통 JDBC 처리: 컬럼 이름 = 엔티티 필드 이름으로 매핑한다.
 */
public abstract class BaseDB {
	/**
	 * Both caches last for the whole process, so a column added to a table after its first lookup
	 * is not seen.
	 */
	private static final Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<>();
	private static final Map<String, List<String>> columnCache = new ConcurrentHashMap<>();

	protected Connection conn(DBType dbType) throws SQLException {
		return new SQLiteConnection(dbType).getConnection();
	}

	protected Connection conn() throws SQLException {
		return conn(DBType.AMDB);
	}

	private static void bind(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			// JDBC parameter indexes start at 1, and Booleans are stored as 1 or 0.
			ps.setObject(i + 1, p instanceof Boolean b ? (b ? 1 : 0) : p);
		}
	}

	protected <T> List<T> query(DBType dbType, Class<T> type, String sql, Object... params) {
		List<T> list = new ArrayList<>();
		try (Connection conn = conn(dbType); PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					// For String, only the first column of each row is taken; count and columns
					// rely on this.
					if (type == String.class) {
						list.add(type.cast(rs.getString(1)));
						continue;
					}
					// Other types need a no-argument constructor, and columns with no field of the
					// same label are ignored.
					T entity = type.getDeclaredConstructor().newInstance();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						setField(entity, md.getColumnLabel(i), rs.getObject(i));
					}
					list.add(entity);
				}
			}
		} catch (Exception e) {
			// Failures are printed and the rows read so far, possibly none, are returned, so the
			// caller sees no exception.
			e.printStackTrace();
		}
		return list;
	}

	protected <T> List<T> query(Class<T> type, String sql, Object... params) {
		return query(DBType.AMDB, type, sql, params);
	}

	protected <T> T queryOne(DBType dbType, Class<T> type, String sql, Object... params) {
		List<T> list = query(dbType, type, sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	protected <T> T queryOne(Class<T> type, String sql, Object... params) {
		return queryOne(DBType.AMDB, type, sql, params);
	}

	protected long count(DBType dbType, String sql, Object... params) {
		String v = queryOne(dbType, String.class, sql, params);
		return v == null ? 0 : Long.parseLong(v);
	}

	protected int update(DBType dbType, String sql, Object... params) {
		try (Connection conn = conn(dbType); PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			// Unlike query, write failures reach the caller as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	protected int update(String sql, Object... params) {
		return update(DBType.AMDB, sql, params);
	}

	/** 테이블의 실제 컬럼 목록 */
	protected List<String> columns(DBType dbType, String table) {
		return columnCache.computeIfAbsent(dbType + "." + table,
				k -> query(dbType, String.class, "SELECT name FROM pragma_table_info(?)", table));
	}

	/** 실제 컬럼 이름이면 그 이름(대소문자 보정), 아니면 null */
	protected String realColumn(DBType dbType, String table, String name) {
		// Matching ignores case, so a SortType named FileName finds a column fileName and returns
		// it spelled as in the table.
		return columns(dbType, table).stream().filter(c -> c.equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	private List<String> entityColumns(DBType dbType, String table, Object entity) {
		Map<String, Field> fields = fields(entity.getClass());
		// Keeps the table's column order and only the columns that have a field of exactly the
		// same name.
		return columns(dbType, table).stream().filter(fields::containsKey).collect(Collectors.toList());
	}

	private Object value(Object entity, String column) {
		try {
			return fields(entity.getClass()).get(column).get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 엔티티 필드 중 테이블 컬럼인 것을 INSERT (replace=true 이면 INSERT OR REPLACE) */
	protected int insert(DBType dbType, String table, Object entity, boolean replace) {
		List<String> cols = entityColumns(dbType, table, entity);
		// For columns fileUUID and fileName this builds INSERT INTO T ("fileUUID","fileName")
		// VALUES (?,?), with values read from the fields in the same order.
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + table + " ("
				+ cols.stream().map(c -> "\"" + c + "\"").collect(Collectors.joining(",")) + ") VALUES ("
				+ cols.stream().map(c -> "?").collect(Collectors.joining(",")) + ")";
		return update(dbType, sql, cols.stream().map(c -> value(entity, c)).toArray());
	}

	/** 키 컬럼으로 찾아 나머지 컬럼을 UPDATE */
	protected int updateBy(DBType dbType, String table, Object entity, String... keys) {
		List<String> keyList = List.of(keys);
		// Key columns are left out of SET, so this method never changes a key value.
		List<String> cols = entityColumns(dbType, table, entity).stream().filter(c -> !keyList.contains(c))
				.collect(Collectors.toList());
		String sql = "UPDATE " + table + " SET "
				+ cols.stream().map(c -> "\"" + c + "\"=?").collect(Collectors.joining(",")) + " WHERE "
				+ keyList.stream().map(c -> "\"" + c + "\"=?").collect(Collectors.joining(" AND "));
		List<Object> params = new ArrayList<>();
		cols.forEach(c -> params.add(value(entity, c)));
		// Key values go last to match the WHERE placeholders that follow SET, and each key must be
		// a field of the entity.
		keyList.forEach(c -> params.add(value(entity, c)));
		return update(dbType, sql, params.toArray());
	}

	/** count 후 LIMIT/OFFSET 으로 한 페이지 조회 */
	protected <T> PageInfo<T> page(DBType dbType, Class<T> type, String from, String where, String orderBy,
			int pageNo, int pageSize, List<Object> params) {
		// A page number below 1 becomes 1, and a page size below 1 becomes 50.
		if (pageNo < 1)
			pageNo = 1;
		if (pageSize < 1)
			pageSize = 50;
		// The count uses the same from, where and parameters as the page query, so the total
		// matches the filter.
		long total = count(dbType, "SELECT count(*) FROM " + from + where, params.toArray());
		List<Object> pageParams = new ArrayList<>(params);
		pageParams.add(pageSize);
		// The cast to long keeps the offset from overflowing int; page 3 at 50 per page gives
		// offset 100.
		pageParams.add((long) (pageNo - 1) * pageSize);
		List<T> list = query(dbType, type, "SELECT * FROM " + from + where + orderBy + " LIMIT ? OFFSET ?",
				pageParams.toArray());
		PageInfo<T> pageInfo = new PageInfo<>(list);
		pageInfo.setTotal(total);
		// Ceiling division: 101 rows at 50 per page give 3 pages, and 0 rows give 0 pages.
		pageInfo.setPages((int) ((total + pageSize - 1) / pageSize));
		pageInfo.setPageNum(pageNo);
		pageInfo.setPageSize(pageSize);
		return pageInfo;
	}

	/**
	 * 엔티티 종류별 조회 조건 (MovieFile / Movie 공통). 테이블에 없는 컬럼의 조건은 넣지 않는다.
	 */
	protected String entityWhere(DBType dbType, String table, AMEntity entity, boolean subFolder, List<Object> params) {
		List<String> conds = new ArrayList<>();
		List<String> cols = columns(dbType, table);
		// Only the first matching entity branch applies. Folder and group conditions are dropped
		// when the table lacks their column, while actor and category conditions are not checked.
		if (entity instanceof MyFileFolder folder && Utils.isNotEmpty(folder.getPath()) && cols.contains("dirPath")) {
			String path = folder.getPath();
			// A trailing separator is trimmed unless the path is a single character, so a root
			// path keeps its slash.
			if (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\")))
				path = path.substring(0, path.length() - 1);
			if (subFolder || folder.isSubOpen()) {
				conds.add("(dirPath = ? OR dirPath LIKE ?)");
				params.add(path);
				// With subfolders and separator /, path /media matches dirPath /media exactly and
				// any dirPath under /media/ by prefix.
				params.add(path + File.separator + "%");
			} else {
				conds.add("dirPath = ?");
				params.add(path);
			}
		} else if (entity instanceof MyGroupEntity group && cols.contains("myGroup")) {
			conds.add("myGroup LIKE ?");
			params.add("%~" + group.getGroupId() + "~%");
		} else if (entity instanceof ActorEntity actor) {
			conds.add("entName LIKE ?");
			params.add("%~" + actor.getEntName() + "~%");
		} else if (entity instanceof CategoryEntity category) {
			conds.add("category LIKE ?");
			params.add("%~" + category.getCategoryName() + "~%");
		} else if (entity instanceof SearchEntity search) {
			List<String> terms = new ArrayList<>();
			List<Object> termParams = new ArrayList<>();
			for (Map.Entry<String, Object> e : search.getSearchMap().entrySet()) {
				String key = e.getKey();
				if (e.getValue() instanceof List<?> list) {
					// List values are used only for mediaType, as an IN list, and other list
					// entries are skipped.
					if ("mediaType".equals(key) && !list.isEmpty()) {
						conds.add("mediaType IN (" + list.stream().map(v -> "?").collect(Collectors.joining(",")) + ")");
						params.addAll(list);
					}
					continue;
				}
				// Doubled single quotes are turned back into one quote; the values are bound as
				// parameters.
				String value = String.valueOf(e.getValue()).replace("''", "'");
				String col = switch (key) {
				case "partNoLike" -> "partNo";
				case "year" -> "releasedDate";
				// or is a flag that chooses how terms are joined, not a column; keys that are not
				// columns of the table are dropped.
				case "or" -> null;
				default -> key;
				};
				if (col == null || !cols.contains(col))
					continue;
				if ("partNoLike".equals(key) || "year".equals(key)) {
					terms.add(col + " LIKE ?");
					termParams.add(value + "%");
				} else if ("mediaGroup".equals(key) || "region".equals(key)) {
					terms.add(col + " = ?");
					termParams.add(value);
				} else {
					terms.add(col + " LIKE ?");
					termParams.add("%" + value + "%");
				}
			}
			if (!terms.isEmpty()) {
				// For example, partNoLike AB, year 2020 and or yes give (partNo LIKE ? OR
				// releasedDate LIKE ?) with AB% and 2020%, in the map's iteration order. This
				// group is ANDed with any mediaType IN condition.
				String join = "yes".equals(search.getSearchMap().get("or")) ? " OR " : " AND ";
				conds.add("(" + String.join(join, terms) + ")");
				params.addAll(termParams);
			}
		}
		// With no condition the result is an empty string and the query is unfiltered. params
		// receives this clause's values in placeholder order, so values for earlier placeholders
		// must already be in it.
		return conds.isEmpty() ? "" : " WHERE " + String.join(" AND ", conds);
	}

	/** SortType 이름과 같은 컬럼으로 정렬 (없으면 fileName/partNo) */
	protected String orderBy(DBType dbType, String table, SortType sortType, boolean desc) {
		String col = sortType == null ? null : realColumn(dbType, table, sortType.name());
		// A null or unknown sort type falls back to fileName, or to partNo when the table has no
		// fileName column.
		if (col == null)
			col = columns(dbType, table).contains("fileName") ? "fileName" : "partNo";
		boolean newestFirst = List.of("fileDate", "fileSize", "myRate", "releasedDate", "netRate").contains(col);
		// Date, size and rating columns sort descending by default, and desc flips that. fileDate
		// with desc false gives DESC and with desc true ascending order; fileName with desc true
		// gives DESC.
		return " ORDER BY " + col + (newestFirst != desc ? " DESC" : "");
	}

	/**
	 * MovieFile 의 ~목록~ 컬럼(entName, category, myGroup)에서 oldName 을 newName 으로 바꾼다 (newName 이 null 이면 뺀다).
	 */
	protected void replaceInFiles(String column, String oldName, String newName, String mediaType) {
		// The chosen column is read under the alias entName, so it fills the entity's entName
		// field whichever column is being edited.
		String sql = "SELECT fileUUID, \"" + column + "\" AS entName FROM MovieFile WHERE \"" + column + "\" LIKE ?";
		List<MovieFileEntity> files = Utils.isEmpty(mediaType) ? query(MovieFileEntity.class, sql, "%~" + oldName + "~%")
				: query(MovieFileEntity.class, sql + " AND mediaType = ?", "%~" + oldName + "~%", mediaType);
		for (MovieFileEntity file : files) {
			List<String> changed = new ArrayList<>();
			for (String name : file.getEntNameList()) {
				// Renaming to a name already in the list merges them: [A, B] with A renamed to B
				// becomes [B]; a null newName drops A.
				String n = name.equals(oldName) ? newName : name;
				if (n != null && !changed.contains(n))
					changed.add(n);
			}
			update("UPDATE MovieFile SET \"" + column + "\" = ? WHERE fileUUID = ?", AMEntity.toListStr(changed),
					file.getFileUUID());
		}
	}

	private static Map<String, Field> fields(Class<?> type) {
		return fieldCache.computeIfAbsent(type, t -> {
			Map<String, Field> map = new HashMap<>();
			for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
						continue;
					f.setAccessible(true);
					// The walk goes from the class upward, so putIfAbsent lets a subclass field
					// hide a superclass field of the same name; static fields are skipped.
					map.putIfAbsent(f.getName(), f);
				}
			}
			return map;
		});
	}

	private static void setField(Object entity, String column, Object v) throws IllegalAccessException {
		Field f = fields(entity.getClass()).get(column);
		if (f == null)
			return;
		Class<?> t = f.getType();
		if (t == String.class) {
			// Strings are never left null: a NULL column becomes an empty string, and a NULL for a
			// primitive field leaves its default.
			f.set(entity, v == null ? "" : v.toString());
		} else if (v == null) {
			if (!t.isPrimitive())
				f.set(entity, null);
		} else if (t == byte[].class) {
			f.set(entity, v);
		} else {
			// Non-number values are parsed as doubles and narrowed, so the text 12 gives 12; text
			// that does not parse throws and ends the read in query. Boolean fields become true
			// for any nonzero number, and other field types are left unset.
			Number n = v instanceof Number num ? num : Double.valueOf(v.toString());
			if (t == int.class || t == Integer.class)
				f.set(entity, n.intValue());
			else if (t == long.class || t == Long.class)
				f.set(entity, n.longValue());
			else if (t == boolean.class || t == Boolean.class)
				f.set(entity, n.intValue() != 0);
		}
	}
}
