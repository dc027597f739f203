package com.brametix.core.movie.service;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 원격 페이지 응답 ({"last_page": n, "data": [...]})
 */
@Getter
@Setter
public class ResultSetData<T> {
	private List<T> data = new ArrayList<>();
	/**
	 * Named with an underscore like the "last_page" key of the response.
	 */
	private long last_page;
}
