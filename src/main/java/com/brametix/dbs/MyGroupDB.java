/*
 * Reads MyGroup rows, either directly or through an in-memory cache keyed by the group id as a
 * string. The two cached methods share that cache under the instance lock. The cache loads every
 * group once while it is empty, and afterwards only gains entries that a miss fetches by id.
 * Nothing here removes or refreshes entries.
 */
package com.brametix.dbs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brametix.entity.MyGroupEntity;
import com.brametix.util.Utils;

/**
 * 내 그룹 DAO (groupId 문자열 -> 그룹 캐시)
 */
public class MyGroupDB extends BaseDB {
	/**
	 * Insertion order keeps the groupName order of the first load, and ids fetched later go at the
	 * end. getAllMyGroupFromCache returns this map itself, not a copy.
	 */
	private final Map<String, MyGroupEntity> cache = new LinkedHashMap<>();

	public List<MyGroupEntity> getAllMyGroup(String mediaType) {
		return query(MyGroupEntity.class, "SELECT * FROM MyGroup WHERE mediaType = ? ORDER BY groupName", mediaType);
	}

	public synchronized Map<String, MyGroupEntity> getAllMyGroupFromCache() {
		// Emptiness stands for "not loaded", so with an empty table every call queries again.
		if (cache.isEmpty()) {
			for (MyGroupEntity group : query(MyGroupEntity.class, "SELECT * FROM MyGroup ORDER BY groupName")) {
				cache.put(String.valueOf(group.getGroupId()), group);
			}
		}
		return cache;
	}

	public MyGroupEntity getMyGroup(int groupId) {
		return queryOne(MyGroupEntity.class, "SELECT * FROM MyGroup WHERE groupId = ?", groupId);
	}

	/**
	 * On a cache miss, only all-digit ids go to the database: "12" is queried, while "abc" and
	 * "-1" return null. An all-digit id beyond the int range makes parseInt throw.
	 */
	public synchronized MyGroupEntity getMyGroupFromCache(String groupId) {
		MyGroupEntity group = getAllMyGroupFromCache().get(groupId);
		if (group == null && Utils.isNotEmpty(groupId) && groupId.matches("\\d+")) {
			group = getMyGroup(Integer.parseInt(groupId));
			if (group != null)
				cache.put(groupId, group);
		}
		return group;
	}

	public List<MyGroupEntity> getMyGroupSubList(MyGroupEntity parent) {
		return query(MyGroupEntity.class, "SELECT * FROM MyGroup WHERE parentGroupId = ? ORDER BY groupName",
				parent.getGroupId());
	}

	public List<MyGroupEntity> searchMyGroup(String mediaType, String likeTerm) {
		// An empty mediaType searches every type. likeTerm is bound as given, so callers add any
		// wildcards themselves.
		if (Utils.isEmpty(mediaType))
			return query(MyGroupEntity.class, "SELECT * FROM MyGroup WHERE groupName LIKE ? ORDER BY groupName", likeTerm);
		return query(MyGroupEntity.class, "SELECT * FROM MyGroup WHERE mediaType = ? AND groupName LIKE ? ORDER BY groupName",
				mediaType, likeTerm);
	}
}
