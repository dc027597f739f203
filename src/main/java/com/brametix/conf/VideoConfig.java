/*
 * Reads the page size, media sort type and entity name language from AMPropService when
 * constructed, and falls back when a stored value does not parse.
 */
package com.brametix.conf;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.LanguageType;

public class VideoConfig {

	public int pageSize;
	public SortType mediaSortType;
	public LanguageType entNameLang;

	VideoConfig() {
		AMPropService prop = AMPropService.getInstance();
		try {
			// The value is trimmed first, so " 30 " gives 30; text such as "abc" falls back to the
			// Page_Size default, 50.
			pageSize = Integer.parseInt(prop.getString(PropType.Page_Size).trim());
		} catch (NumberFormatException e) {
			pageSize = Integer.parseInt(PropType.Page_Size.getDefaultValue());
		}
		try {
			mediaSortType = SortType.valueOf(prop.getString(PropType.Media_Sort_Type));
		} catch (IllegalArgumentException e) {
			mediaSortType = null;
		}
		entNameLang = LanguageType.getByCode(prop.getString(PropType.Ent_Name_Lang));
	}
}
