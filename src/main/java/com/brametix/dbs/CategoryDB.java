/*
 * Reads and maintains the Category table, which holds category names per media type, and keeps it
 * in step with the "~"-delimited category lists stored on MovieFile rows. Reads go through BaseDB
 * helpers, some on an explicit DBType and some on the default connection. getCategoryList first
 * registers every category name found on files, then returns the stored rows. Deleting or renaming
 * also calls replaceInFiles on the "category" column with the old name and the new one (null on
 * delete).
 */
package com.brametix.dbs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

/**
 * 카테고리 DAO
 */
public class CategoryDB extends BaseDB {

	/**
	 * Deletes by type and name rather than by id, so every row with that name under the type goes.
	 * replaceInFiles then gets null as the new value.
	 */
	public void deleteCategory(CategoryEntity entity, DBType dbType) {
		update(dbType, "DELETE FROM Category WHERE categoryType = ? AND categoryName = ?", entity.getCategoryType(),
				entity.getCategoryName());
		replaceInFiles("category", entity.getCategoryName(), null, entity.getCategoryType());
	}

	/**
	 * An empty mediaType drops the type filter, and the lookup uses categoryId alone.
	 */
	public CategoryEntity getCategory(String categoryId, String mediaType, DBType dbType) {
		if (Utils.isEmpty(mediaType))
			return queryOne(dbType, CategoryEntity.class, "SELECT * FROM Category WHERE categoryId = ?", categoryId);
		return queryOne(dbType, CategoryEntity.class, "SELECT * FROM Category WHERE categoryId = ? AND categoryType = ?",
				categoryId, mediaType);
	}

	public List<CategoryEntity> getCategoryFromFilePath(String filePath) {
		return fileCategories(AMDB.getMovieFileDB().getMovieFile(filePath));
	}

	public List<CategoryEntity> getCategoryFromFileUUID(String fileUUID) {
		return fileCategories(AMDB.getMovieFileDB().getMovieFileOneFromUUID(fileUUID));
	}

	/**
	 * Returns one entity per name in the file's category list, in list order, matched under the
	 * file's media type. A name with no Category row gets an unsaved placeholder with no id and an
	 * empty Korean name. A null file gives an empty list.
	 */
	private List<CategoryEntity> fileCategories(MovieFileEntity file) {
		List<CategoryEntity> list = new ArrayList<>();
		if (file == null)
			return list;
		for (String name : file.getCategoryList()) {
			CategoryEntity entity = queryOne(CategoryEntity.class,
					"SELECT * FROM Category WHERE categoryType = ? AND categoryName = ?", file.getMediaType(), name);
			if (entity == null) {
				entity = new CategoryEntity();
				entity.setCategoryType(file.getMediaType());
				entity.setCategoryName(name);
				entity.setCategoryNameKor("");
			}
			list.add(entity);
		}
		return list;
	}

	/**
	 * 파일에 쓰인 카테고리 중 없는 것은 먼저 추가한 뒤 목록을 돌려준다.
	 * @param usedOnly 파일에 쓰인 카테고리만
	 */
	public List<CategoryEntity> getCategoryList(MediaType mediaType, boolean usedOnly, DBType dbType) {
		// The LinkedHashSet removes names repeated across files, keeping first-seen order; rows
		// "~a~b~" and "~b~c~" give {a, b, c}.
		Set<String> used = new LinkedHashSet<>();
		for (String value : query(String.class, "SELECT DISTINCT category FROM MovieFile WHERE mediaType = ? AND category <> ''",
				mediaType.name())) {
			used.addAll(MovieFileEntity.toList(value));
		}
		for (String name : used) {
			// INSERT OR IGNORE turns a conflicting insert into a no-op instead of an error. Each
			// name gets a fresh random UUID as its candidate id. The MovieFile scan above runs on
			// the default connection, while these inserts go to dbType.
			update(dbType, "INSERT OR IGNORE INTO Category (categoryId, categoryType, categoryName) VALUES (?, ?, ?)",
					UUID.randomUUID().toString(), mediaType.name(), name);
		}
		List<CategoryEntity> list = query(dbType, CategoryEntity.class,
				"SELECT * FROM Category WHERE categoryType = ? ORDER BY categoryName", mediaType.name());
		// Runs after the insert step and drops stored categories that no file under this media
		// type lists.
		if (usedOnly)
			list.removeIf(c -> !used.contains(c.getCategoryName()));
		return list;
	}

	/**
	 * 카테고리 이름 변경. keepFiles 가 false 이면 파일의 카테고리 목록도 바꾼다.
	 */
	public void reNameCategory(String mediaType, String categoryId, String newName, boolean keepFiles) {
		// Looking up with mediaType means a category of another type returns early. An empty
		// newName also aborts before anything is written.
		CategoryEntity entity = getCategory(categoryId, mediaType, DBType.AMDB);
		if (entity == null || Utils.isEmpty(newName))
			return;
		// Renames by id only. Files are updated afterwards using the old name and type captured in
		// entity before this update.
		update("UPDATE Category SET categoryName = ? WHERE categoryId = ?", newName, categoryId);
		if (!keepFiles)
			replaceInFiles("category", entity.getCategoryName(), newName, entity.getCategoryType());
	}

	/**
	 * Writes every mapped field through updateBy, keyed on categoryId.
	 */
	public void updateCategory(CategoryEntity entity, DBType dbType) {
		updateBy(dbType, "Category", entity, "categoryId");
	}
}
