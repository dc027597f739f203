/*
 * Mutable bean that carries one media item's descriptive strings, file location, display and
 * markup fragments, a rating and a few flags. Every String field starts as the empty string and
 * every primitive starts at zero or false, so a fresh instance returns no nulls until a setter
 * stores one. The two constructors differ only in whether mediaType is filled in. Getters and
 * setters read and write the fields directly without any checks, and isHlsSupport is the one
 * accessor that computes its answer from another field.
 */
package com.brametix.web.servlet.entity;

public class SimpleMediaFile {
	/**
	 * Fields are package-private, so classes in this package can read and write them without going
	 * through the accessors.
	 */
	String mediaType = "";
	String partNo = "";
	String title = "";
	String entName = ""; //방송사
	String fileDate = ""; // 발행일
	String fileName = "";
	String filePath = "";
	String fileSize = "";
	String releasedDate = "";
	String coverUrl = "";
	String thumbUrl = "";
	String caption = "";
	String display1 = "";
	String display2 = "";
	String display3 = "";
	String videoTag = "";
	String imageTag = "";
	String hdImageTag = "";
	String zoomImageTag = "";
	String imgSrc = "";
	String clickScript = "";
	String videoLength = "";
	boolean hasLiveThumb = false;
	String poster = "";
	String videoSrc = "";
	String hdImage = "";
	/**
	 * Starts at 0, and setMyRate accepts any int without a range check.
	 */
	int myRate = 0;


	/**
	 * Has no initializer, so Java's field default makes it start false, like the other booleans.
	 */
	boolean isLocal;
	boolean hlsSupport = false;
	
	/**
	 * Only mediaType is set here, and every other field keeps its default.
	 */
	public SimpleMediaFile(String mediaType){
		this.mediaType = mediaType;
	}

	public SimpleMediaFile(){
	}


	public int getMyRate() {
		return myRate;
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

	public String getHdImage() {
		return hdImage;
	}

	public void setHdImage(String hdImage) {
		this.hdImage = hdImage;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getVideoSrc() {
		return videoSrc;
	}

	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}

	public boolean isHasLiveThumb() {
		return hasLiveThumb;
	}

	public void setHasLiveThumb(boolean hasLiveThumb) {
		this.hasLiveThumb = hasLiveThumb;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getZoomImageTag() {
		return zoomImageTag;
	}

	public void setZoomImageTag(String zoomImageTag) {
		this.zoomImageTag = zoomImageTag;
	}

	public String getReleasedDate() {
		return releasedDate;
	}

	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}

	public String getClickScript() {
		return clickScript;
	}

	public void setClickScript(String clickScript) {
		this.clickScript = clickScript;
	}

	public String getVideoTag() {
		return videoTag;
	}

	public void setVideoTag(String videoTag) {
		this.videoTag = videoTag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getHdImageTag() {
		return hdImageTag;
	}

	public void setHdImageTag(String hdImageTag) {
		this.hdImageTag = hdImageTag;
	}

	public String getDisplay2() {
		return display2;
	}

	public void setDisplay2(String display2) {
		this.display2 = display2;
	}

	public String getDisplay3() {
		return display3;
	}

	public void setDisplay3(String display3) {
		this.display3 = display3;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	public String getImageTag() {
		return imageTag;
	}

	public void setImageTag(String imageTag) {
		this.imageTag = imageTag;
	}

	public String getDisplay1() {
		return display1;
	}

	public void setDisplay1(String display1) {
		this.display1 = display1;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isHlsSupport() {
		// The result comes from filePath rather than the hlsSupport field. The path is lowercased
		// and its suffix is checked, so "clip.MP4" gives true and "clip.mkv" gives false. The
		// check has no dot, so "clipmp4" also gives true. If filePath has been set to null, this
		// call throws NullPointerException.
		return this.filePath.toLowerCase().endsWith("mp4");
	}

	public void setHlsSupport(boolean hlsSupport) {
		this.hlsSupport = hlsSupport;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		// Prints only a subset of the fields. It leaves out mediaType, fileSize, releasedDate,
		// thumbUrl, the video, poster and image-source fields, myRate and the boolean flags, so
		// two instances can print alike yet differ.
		return "SimpleMediaFile [partNo=" + partNo + ", title=" + title + ", entName=" + entName + ", fileDate=" + fileDate
				+ ", fileName=" + fileName + ", filePath=" + filePath + ", coverUrl=" + coverUrl + ", caption=" + caption
				+ ", display1=" + display1 + ", display2=" + display2 + ", display3=" + display3 + ", imageTag=" + imageTag
				+ ", hdImageTag=" + hdImageTag + "]";
	}
	
}
