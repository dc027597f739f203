package com.brametix.model.type;

public enum SubTitleType {
	None, CanSync, External, Embed
}
