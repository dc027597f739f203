/*
 * Lists the subfolders of a disk path, and reads and writes MyFileFolder rows, which are the
 * folders registered per media type. The disk listing does not touch the database:
 * getMovieSubFolderList only builds unsaved MyFileFolder objects from the file system.
 */
package com.brametix.dbs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.model.type.MediaType;

/**
 * 등록 폴더 DAO
 */
public class FolderDB extends BaseDB {

	/** 디스크의 하위 폴더 목록 */
	public List<MyFileFolder> getMovieSubFolderList(String path) {
		List<MyFileFolder> list = new ArrayList<>();
		// Keeps only non-hidden directories. listFiles returns null when the path is not a
		// directory or cannot be read, and that case yields an empty list.
		File[] dirs = new File(path).listFiles(f -> f.isDirectory() && !f.isHidden());
		if (dirs == null)
			return list;
		// Sorts the array in place with FileNameSorter before the loop, so the result keeps that
		// order.
		FileNameSorter.sort(dirs);
		for (File dir : dirs) {
			MyFileFolder folder = new MyFileFolder();
			folder.setPath(dir.getPath());
			folder.setFolderName(dir.getName());
			list.add(folder);
		}
		return list;
	}

	public List<MyFileFolder> getMyFileFolder(String path) {
		return query(MyFileFolder.class, "SELECT * FROM MyFileFolder WHERE path = ?", path);
	}

	public List<MyFileFolder> getMyFolderList(MediaType mediaType) {
		return getMyFolderList(mediaType.name());
	}

	public List<MyFileFolder> getMyFolderList(String mediaType) {
		// Sorts by sortNo first; path breaks ties.
		return query(MyFileFolder.class, "SELECT * FROM MyFileFolder WHERE mediaType = ? ORDER BY sortNo, path", mediaType);
	}

	public void insertMyFolder(MyFileFolder folder) {
		insert(DBType.AMDB, "MyFileFolder", folder, false);
	}

	public void updateMyFolder(MyFileFolder folder) {
		// Updates the AMDB row whose path matches folder's path.
		updateBy(DBType.AMDB, "MyFileFolder", folder, "path");
	}
}
