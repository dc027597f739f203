/*
 * Flat view model for one movie file as handed to the web layer: text fields, image data, rating
 * values and prebuilt tag strings. Codecs pass through the constructor to ISupportWeb, and
 * getFilePath feeds its HLS check, so filePath and the video codec together decide streaming. A
 * few getters derive values, choosing an image source, joining entity names and mapping the
 * subtitle type to a label.
 */
package com.brametix.web.entity;

import com.brametix.model.type.SubTitleType;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WebMovieFileEntity extends ISupportWeb {
	String partNo = "";
	String title = "";
	/**
	 * Mutable list that only grows through addEntNameList; it starts empty, so getEntName yields
	 * "" until names are added.
	 */
	List<String> entNameList = new ArrayList<String>();
	String fileDate = "";
	String fileName = "";
	String filePath = "";
	String fileSize = "";
	String subTitle = "";
	String releasedDate = "";
	/**
	 * Base64 image data checked first by getImgSrc; empty strings count as absent.
	 */
	String coverBase64 = "";
	String thumbBase64 = "";
	String coverUrl = "";
	String caption = "";
	String display1 = "";
	String display2 = "";
	String display3 = "";
	String videoTag = "";
	String imageTag = "";
	String hdImageTag = "";
	String zoomImageTag = "";
	String clickScript = "";
	String videoLength = "";
	String fileUUID="";
	boolean hasLiveThumb = false;
	String poster = "";
	String videoSrc = "";
	String hdImage = "";
	/**
	 * Rating values default to 0 when never set.
	 */
	int myRate = 0;
	int netRate = 0;
	boolean local = false;
	String rowClass = "";
	
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	/**
	 * Compares subTitle against SubTitleType constant names and returns a Korean label; any other
	 * value, including the empty default, maps to "".
	 */
	public String getSubTitleDisplay() {
		if (SubTitleType.CanSync.name().equals(subTitle)) {
			return "자막싱크가능";
		} else if (SubTitleType.External.name().equals(subTitle)) {
			return "외부자막";
		} else if (SubTitleType.Embed.name().equals(subTitle)) { 
			return "내부자막";
		} else {
			return "";
		}
	}
	
	/**
	 * The codecs are kept by the base class and the video codec decides isHlsSupport.
	 */
	public WebMovieFileEntity(String vCodec, String aCodec) {
		super(vCodec, aCodec);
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
	
	/**
	 * Picks the first non-empty source in order cover, thumbnail, then the static placeholder
	 * path, so a row with no image data still gets a URL.
	 */
	public String getImgSrc() {
		if (Utils.isNotEmpty(coverBase64)) {
			return coverBase64;
		} else if (Utils.isNotEmpty(thumbBase64)) {
			return thumbBase64;
		} else {
			return "/static/images/nocover.png";
		}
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
	public void setVideoTag(String tag) {
		this.videoTag = tag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getEntNameList() {
		return entNameList;
	}
	/**
	 * Appends every given name, keeping duplicates and earlier entries; a null list makes addAll
	 * throw NullPointerException.
	 */
	public void addEntNameList(List<String> entNameList) {
		this.entNameList.addAll(entNameList);
	}
	/**
	 * Joins names with commas and no spaces, adding the separator only between elements: ["A","B"]
	 * gives "A,B", and one name gives it unchanged.
	 */
	public String getEntName() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < entNameList.size(); i++) {
			sb.append(entNameList.get(i));
			if (i < entNameList.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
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
	/**
	 * Supplies the path whose extension ISupportWeb checks; a path ending in .ts makes
	 * isHlsSupport false whatever the codec.
	 */
	@Override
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
	public String getCoverBase64() {
		return coverBase64;
	}
	public void setCoverBase64(String coverBase64) {
		this.coverBase64 = coverBase64;
	}
	public String getThumbBase64() {
		return thumbBase64;
	}
	public void setThumbBase64(String thumbBase64) {
		this.thumbBase64 = thumbBase64;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getFileUUID() {
		return this.fileUUID;
	}
	public void setFileUUID(String fileUUID) {
		this.fileUUID = fileUUID;
	}
	public boolean isLocal() {
		return local;
	}
	public void setLocal(boolean local) {
		this.local = local;
	}
	public int getNetRate() {
		return netRate;
	}
	public void setNetRate(int netRate) {
		this.netRate = netRate;
	}
	public String getRowClass() {
		return rowClass;
	}
	public void setRowClass(String rowClass) {
		this.rowClass = rowClass;
	}
	/**
	 * Lists a subset of fields, with entity names rendered through getEntName.
	 */
	@Override
	public String toString() {
		return "SimpleMediaFile [partNo=" + partNo + ", title=" + title + ", entName=" + getEntName() + ", fileDate="
				+ fileDate + ", fileName=" + fileName + ", filePath=" + filePath + ", coverUrl=" + coverUrl
				+ ", caption=" + caption + ", display1=" + display1 + ", display2=" + display2 + ", display3="
				+ display3 + ", imageTag=" + imageTag + ", hdImageTag=" + hdImageTag + "]";
	}
}
