package com.brametix.entity;

import java.io.File;

import com.brametix.model.type.DriveStatus;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MyFileFolder extends AMEntity {
	private String path;
	private String folderName;
	private String mediaType;
	private boolean subOpen;
	private String folderMediaGroupType;
	private String folderNameType;
	private String folderNationType;
	private Integer sortNo;
	private int usePartNo;

	public MediaType getMediaType() {
		return Utils.isEmpty(mediaType) ? null : MediaType.valueOf(mediaType);
	}

	public String getFolderName() {
		if (Utils.isNotEmpty(folderName) || Utils.isEmpty(path))
			return folderName;
		String name = new File(path).getName();
		return name.isEmpty() ? path : name;
	}

	/** 경로가 없으면 Total, "Virtual:" 경로는 Virtual, 디스크에 없으면 Offline */
	public DriveStatus getDriveStatus() {
		if (Utils.isEmpty(path))
			return DriveStatus.Total;
		if (path.startsWith("Virtual:"))
			return DriveStatus.Virtual;
		return new File(path).isDirectory() ? DriveStatus.Online : DriveStatus.Offline;
	}

	public boolean hasSubFolder() {
		File[] dirs = Utils.isEmpty(path) ? null : new File(path).listFiles(File::isDirectory);
		return dirs != null && dirs.length > 0;
	}
}
