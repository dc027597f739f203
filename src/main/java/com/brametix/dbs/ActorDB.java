/*
 * Reads and changes actors and nation groups. Each actor comes with a work count: the number of
 * MovieFile rows whose entName list holds that name between tildes. Renames and removals also
 * rewrite those lists through BaseDB.replaceInFiles.
 */
package com.brametix.dbs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.NationGroupEntity;
import com.brametix.model.sort.type.ActorSortType;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;
import com.github.pagehelper.PageInfo;

/**
 * 배우 / 국적 그룹 DAO
 */
public class ActorDB extends BaseDB {
	/** 작품 수(workCnt)를 함께 조회 */
	private static final String SELECT = "SELECT a.*, (SELECT count(*) FROM MovieFile m WHERE m.entName LIKE '%~' || a.entName || '~%') AS workCnt FROM Actor a";

	public void deleteActor(String entName) {
		update("DELETE FROM Actor WHERE entName = ?", entName);
	}

	/** 파일의 배우 목록에서 이름을 뺀다 */
	public void deleteActorFromMovieFile(String entName) {
		// A null new name drops the actor from each file's list, across every media type, since no
		// media type is given.
		replaceInFiles("entName", entName, null, null);
	}

	public ActorEntity getActorByName(String entName, DBType dbType) {
		return queryOne(dbType, ActorEntity.class, SELECT + " WHERE a.entName = ?", entName);
	}

	public Map<String, ActorEntity> getActorInfoList(List<String> names, DBType dbType) {
		// The result keeps the order of names, skips names with no actor and runs one query per
		// name; a null list gives an empty map.
		Map<String, ActorEntity> map = new LinkedHashMap<>();
		if (names == null)
			return map;
		for (String name : names) {
			ActorEntity actor = getActorByName(name, dbType);
			if (actor != null)
				map.put(name, actor);
		}
		return map;
	}

	public List<ActorEntity> getActorList(MediaType mediaType, DBType dbType) {
		return query(dbType, ActorEntity.class, SELECT + " WHERE a.entType = ? ORDER BY a.entName", mediaType.name());
	}

	/**
	 * 배우 페이지 조회. nation / entGubun 이 있으면 그 값으로 거른다.
	 */
	public PageInfo<ActorEntity> getActorList(MediaType mediaType, String nation, ActorSortType sortType,
			String entGubun, int pageNo, int pageSize, String lang) {
		List<Object> params = new ArrayList<>();
		params.add(mediaType.name());
		String where = " WHERE entType = ?";
		if (Utils.isNotEmpty(nation)) {
			where += " AND entNation = ?";
			params.add(nation);
		}
		if (Utils.isNotEmpty(entGubun)) {
			where += " AND entGubun = ?";
			params.add(entGubun);
		}
		// SELECT is wrapped as a subquery so that workCnt can be used in the outer WHERE and ORDER
		// BY. Parameters are added in placeholder order; for example, with nation and entGubun
		// both set the list is [mediaType, nation, entGubun].
		return page(DBType.AMDB, ActorEntity.class, "(" + SELECT + ")", where, actorOrder(sortType, lang), pageNo,
				pageSize, params);
	}

	private String actorOrder(ActorSortType sortType, String lang) {
		// With lang ko, the Korean name is used for sorting when it is not empty, and entName
		// otherwise. MovieNo puts the most works first and breaks ties by that name.
		String nameCol = "ko".equals(lang) ? "CASE WHEN entNameKor <> '' THEN entNameKor ELSE entName END" : "entName";
		if (sortType == ActorSortType.MovieNo)
			return " ORDER BY workCnt DESC, " + nameCol;
		return " ORDER BY " + nameCol;
	}

	/**
	 * 태그(이름 첫 글자) 별로 묶기 위한 배우 페이지. tag 가 있으면 그 글자로 시작하는 배우만.
	 */
	public PageInfo<ActorEntity> getActorListByTag(String mediaType, ActorSortType sortType, int pageNo, int pageSize,
			String tag, String lang) {
		List<Object> params = new ArrayList<>();
		params.add(mediaType);
		String where = " WHERE entType = ?";
		if (Utils.isNotEmpty(tag)) {
			where += " AND entName LIKE ?";
			// The tag is matched as a prefix of entName only, whatever lang is.
			params.add(tag + "%");
		}
		PageInfo<ActorEntity> page = page(DBType.AMDB, ActorEntity.class, "(" + SELECT + ")", where,
				actorOrder(sortType, lang), pageNo, pageSize, params);
		for (ActorEntity actor : page.getList()) {
			String name = "ko".equals(lang) && Utils.isNotEmpty(actor.getEntNameKor()) ? actor.getEntNameKor()
					: actor.getEntName();
			// tagEach is the upper-cased first character of the shown name; with lang ko and an
			// empty Korean name, entName alice gives A.
			actor.setTagEach(Utils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
		}
		return page;
	}

	public NationGroupEntity getNationGroup(String mediaType, String nationName) {
		return queryOne(NationGroupEntity.class, "SELECT * FROM NationGroup WHERE mediaType = ? AND nationName = ?",
				mediaType, nationName);
	}

	/** 배우에 쓰인 국적 중 없는 것은 먼저 추가한 뒤 목록을 돌려준다 */
	public List<NationGroupEntity> getNationGroupList(String mediaType) {
		// First copies each distinct (entType, entNation) pair with a non-empty nation into
		// NationGroup; OR IGNORE skips rows that would break a table constraint.
		update("INSERT OR IGNORE INTO NationGroup (mediaType, nationName) SELECT DISTINCT entType, entNation FROM Actor"
				+ " WHERE entType = ? AND entNation <> ''", mediaType);
		return query(NationGroupEntity.class, "SELECT * FROM NationGroup WHERE mediaType = ?", mediaType);
	}

	public void insertActor(ActorEntity entity, DBType dbType) {
		insert(dbType, "Actor", entity, false);
	}

	/** 배우 이름 변경: 배우 정보와 파일의 배우 목록을 함께 바꾼다 */
	public void reNameActor(String oldName, String newName) {
		if (Utils.isEmpty(newName) || newName.equals(oldName))
			return;
		// entId follows the rename only where it equalled the old name; files are then rewritten
		// for every media type.
		update("UPDATE Actor SET entName = ?, entId = CASE WHEN entId = entName THEN ? ELSE entId END WHERE entName = ?",
				newName, newName, oldName);
		replaceInFiles("entName", oldName, newName, null);
	}

	public void updateActorByName(ActorEntity entity, DBType dbType) {
		// entName is the key here, so this cannot change a name; reNameActor does that.
		updateBy(dbType, "Actor", entity, "entName");
	}

	public void updateNationGroup(NationGroupEntity entity) {
		updateBy(DBType.AMDB, "NationGroup", entity, "mediaType", "nationName");
	}
}
