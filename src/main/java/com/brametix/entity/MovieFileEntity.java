package com.brametix.entity;

import java.util.Base64;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MovieFileEntity extends MediaFileEntity {
	private String mediaGroup = "";
	private String label = "";
	private String region = "";
	private String releasedDate = "";
	private String myGroup = "";
	private int myRate;
	private int netRate;
	private String subTitle = "";
	private byte[] cover;
	private byte[] thumb;
	private String coverUrl = "";
	private int videoLength;
	private int videoLengthFile;
	private String metaScreenSize = "";
	private String metaVideoCodec = "";
	private String metaAudioCodec = "";

	public List<String> getMyGroupList() {
		return toList(myGroup);
	}

	public void setMyGroup(String myGroup) {
		this.myGroup = myGroup;
	}

	public void setMyGroup(List<String> list) {
		this.myGroup = toListStr(list);
	}

	public String getCoverBase64() {
		return cover == null ? null : Base64.getEncoder().encodeToString(cover);
	}

	public String getThumbBase64() {
		return thumb == null ? null : Base64.getEncoder().encodeToString(thumb);
	}

	/** "1920x1080" -> 1920 */
	public int getXScreen() {
		if (metaScreenSize == null)
			return 0;
		try {
			return Integer.parseInt(metaScreenSize.toLowerCase().split("x")[0].trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
