package com.brametix.model.type;

public enum MediaDisplayType {
	Gallery, WebGallery, Table, Timeline
}
