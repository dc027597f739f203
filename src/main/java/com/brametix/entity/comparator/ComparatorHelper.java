package com.brametix.entity.comparator;

import java.util.Comparator;

import com.brametix.entity.MyFileFolder;

public class ComparatorHelper {
	/** sortNo 순(없으면 뒤로), 같으면 경로 순 */
	public static Comparator<MyFileFolder> getMyFileFolderComparator() {
		return Comparator.comparing(MyFileFolder::getSortNo, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparing(MyFileFolder::getPath, Comparator.nullsLast(Comparator.naturalOrder()));
	}
}
