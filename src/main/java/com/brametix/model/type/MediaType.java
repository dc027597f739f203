package com.brametix.model.type;

public enum MediaType {
	Movie, TV, Adult, Image, AdultImage, Music
}
