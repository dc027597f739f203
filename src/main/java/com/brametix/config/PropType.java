package com.brametix.config;

/** Keys of brametix.properties; a constant with a default answers it when the key is unset. */
public enum PropType {
	/**
	 * Constant names are the file keys, so renaming one leaves values stored under the old name
	 * unread.
	 */
	User_ID, User_Pass, Hide_Adult, Hide_Image, Hide_Fav, Hide_Recent, Freezing_Mode,
	Media_Type("Movie"), Page_Size("50"), Media_Sort_Type("FileName"), Ent_Name_Lang("ko"),
	Auth_Server_Url, Auth_Code, IMDB_Url, Web_Entity_Url, FFMpeg_Path("ffmpeg"), BRAMETIX_Site;

	private final String defaultValue;

	/**
	 * Constants without a value default to null.
	 */
	private PropType() {
		this(null);
	}

	private PropType(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
