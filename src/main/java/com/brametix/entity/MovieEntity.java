package com.brametix.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MovieEntity extends AMEntity implements IMovieEntity {
	private String partNo = "";
	private String title = "";
	private String entName = "";
	private String maker = "";
	private String label = "";
	private String releasedDate = "";
	private String category = "";
	private String mediaType = "";
	private String mediaGroup = "";
	private String region = "";
	private String coverUrl = "";
	private byte[] cover;
	private int videoLength;
	private int netRate;
	private boolean virtual;
	private boolean hasFile;

	public List<String> getEntNameList() {
		return toList(entName);
	}
}
