package com.brametix.model.sort.type;

public enum ActorSortType {
	EntName, MovieNo
}
