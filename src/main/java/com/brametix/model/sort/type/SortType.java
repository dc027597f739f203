package com.brametix.model.sort.type;

/** Names follow the MovieFile columns they order by. */
public enum SortType {
	FileName, FileDate, FileSize, ReleasedDate, PartNo, MyRate
}
