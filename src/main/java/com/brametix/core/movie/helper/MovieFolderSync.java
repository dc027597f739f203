/*
 * Brings the MovieFile rows of one folder in line with the video files on disk. folderDataLoading
 * lists the files with collect and matches them by path against the stored rows. It inserts new
 * rows built by newEntity and can refresh size and date through refreshFileInfo. It then deletes
 * rows whose file is gone unless freezing mode is on, and registers the folder if no record for it
 * exists yet. MovieFileService also calls refreshFileInfo.
 */
package com.brametix.core.movie.helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.rule.PartNoManager;
import com.brametix.util.file.FileUtil;
import com.brametix.model.type.MediaType;

/**
 * 폴더의 동영상 파일을 DB(MovieFile)와 맞춘다.
 */
public class MovieFolderSync {
	/**
	 * Extensions are compared after lower-casing, so "Clip.MKV" matches "mkv".
	 */
	private static final Set<String> VIDEO_EXT = Set.of("mp4", "mkv", "avi", "wmv", "mov", "m4v", "mpg", "mpeg", "ts",
			"m2ts", "flv", "webm", "rmvb", "asf", "3gp");

	private final MyFileFolder folder;
	private final MediaType mediaType;
	private final boolean subOpen;
	private final boolean freezingMode;

	public MovieFolderSync(MyFileFolder folder, MediaType mediaType, boolean subOpen, boolean freezingMode) {
		this.folder = folder;
		this.mediaType = mediaType;
		this.subOpen = subOpen;
		this.freezingMode = freezingMode;
	}

	/**
	 * 새 파일은 추가하고, 없어진 파일은 (freezingMode 가 아니면) 지운다.
	 * @param monitor 진행 표시 (null 가능)
	 * @param refreshExisting 이미 있는 파일의 크기/날짜도 갱신
	 */
	public void folderDataLoading(IProgressMonitor monitor, boolean refreshExisting) {
		File dir = new File(folder.getPath());
		// A folder that is missing or is not a directory leaves the database untouched, including
		// its rows.
		if (!dir.isDirectory())
			return;
		String dirPath = dir.getPath();
		List<File> files = new ArrayList<>();
		collect(dir, files);
		if (monitor != null)
			monitor.beginTask(dirPath, files.size());

		Map<String, MovieFileEntity> rows = new HashMap<>();
		for (MovieFileEntity row : AMDB.getMovieFileDB().getMovieFileInFolder(dirPath, subOpen)) {
			rows.put(row.getFilePath(), row);
		}
		for (File file : files) {
			// Cancelling returns at once and skips the deletions, the folder registration and
			// monitor.done.
			if (monitor != null && monitor.isCanceled())
				return;
			try {
				// Removing each matched row leaves in the map only rows with no file on disk, and
				// those are deleted below. A row removed here is never deleted, even if its insert
				// or update then fails.
				MovieFileEntity row = rows.remove(file.getPath());
				if (row == null) {
					AMDB.getMovieFileDB().insertMovieFile(newEntity(file));
				} else if (refreshExisting && refreshFileInfo(row, file)) {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (monitor != null)
				monitor.worked(1);
		}
		if (!freezingMode) {
			for (MovieFileEntity gone : rows.values()) {
				AMDB.getMovieFileDB().deleteMovieFile(gone.getFileUUID());
			}
		}
		// The folder is stored with sortNo 0 only when no record for this path exists yet.
		if (AMDB.getFolderDB().getMyFileFolder(dirPath).isEmpty()) {
			MyFileFolder newFolder = new MyFileFolder();
			newFolder.setPath(dirPath);
			newFolder.setFolderName(dir.getName());
			newFolder.setMediaType(mediaType.name());
			newFolder.setSubOpen(subOpen);
			newFolder.setSortNo(0);
			AMDB.getFolderDB().insertMyFolder(newFolder);
		}
		if (monitor != null)
			monitor.done();
	}

	private void collect(File dir, List<File> files) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File f : list) {
			if (f.isDirectory()) {
				// Subfolders are walked only when subOpen is set, and hidden subfolders are
				// skipped; hidden files are not.
				if (subOpen && !f.isHidden())
					collect(f, files);
			} else if (VIDEO_EXT.contains(ext(f.getName()))) {
				files.add(f);
			}
		}
	}

	private static String ext(String name) {
		return FileUtil.getFileExt(name).toLowerCase(Locale.ROOT);
	}

	private MovieFileEntity newEntity(File file) {
		MovieFileEntity entity = new MovieFileEntity();
		entity.setFileUUID(UUID.randomUUID().toString());
		entity.setFileName(file.getName());
		entity.setFilePath(file.getPath());
		entity.setDirPath(file.getParent());
		entity.setFileExt(ext(file.getName()));
		entity.setMediaType(mediaType.name());
		entity.setPartNo(PartNoManager.getInstance().getPartNoFromFileName(file.getName()));
		refreshFileInfo(entity, file);
		return entity;
	}

	/** 디스크의 크기/날짜를 엔티티에 넣는다. 바뀌었으면 true */
	public static boolean refreshFileInfo(MovieFileEntity entity, File file) {
		// Dates are kept to the second in the JVM's default time zone, so a change within the same
		// second that keeps the size returns false.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
		if (entity.getFileSize() == file.length() && date.equals(entity.getFileDate()))
			return false;
		entity.setFileSize(file.length());
		entity.setFileDate(date);
		return true;
	}
}
