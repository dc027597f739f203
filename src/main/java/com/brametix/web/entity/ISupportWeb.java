/*
 * Holds a media item's video and audio codec names and decides whether it can be played as a web
 * stream; subclasses supply the file path through getFilePath, which isHlsSupport reads together
 * with the video codec.
 */
package com.brametix.web.entity;

import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;

import java.util.List;

public abstract class ISupportWeb {
	public static final List<String> WEB_PLAY_VIDEO_CODEC = List.of("H264", "VP8","VP9","AV1", "HEVC");
	public static final List<String> WEB_PLAY_AUDIO_CODEC = List.of("AAC", "VORBIS", "OPUS", "MP3");
	
	String videoCodec = "";
	String audioCodec = "";
	
	protected ISupportWeb(String vCodec, String aCodec) {
		this.videoCodec = vCodec;
		this.audioCodec = aCodec;
	}
	
	public abstract String getFilePath();

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;		
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;		
	}
	
	/**
	 * Returns true only when the extension is not ts and the upper-cased video codec is in
	 * WEB_PLAY_VIDEO_CODEC, so "h264" passes while an empty codec fails; the audio codec is not
	 * consulted.
	 */
	public boolean isHlsSupport() {
		String ext = FileUtil.getFileExt(getFilePath());
        if ("ts".equalsIgnoreCase(ext)) {
            return false;
        }
        if (Utils.isEmpty(videoCodec)) {
        	return false;
        }
        if (WEB_PLAY_VIDEO_CODEC.contains(videoCodec.toUpperCase())) {
        	return true;
        } else {
        	return false;
        }
	}
}
