package com.brametix.model.type;

public enum DriveStatus {
	Total, Online, Offline, Virtual
}
