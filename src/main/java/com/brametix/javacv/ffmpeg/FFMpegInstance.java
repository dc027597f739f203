package com.brametix.javacv.ffmpeg;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;

public class FFMpegInstance {

	/** The ffmpeg executable: setting FFMpeg_Path, default "ffmpeg" on the PATH. */
	public static String getFFMpegPath() {
		return AMPropService.getInstance().getString(PropType.FFMpeg_Path);
	}
}
