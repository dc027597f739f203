/*
 * One autocomplete suggestion. MovieFileDB fills label and value with the same text, plus the
 * media type of the first matching row.
 */
package com.brametix.entity;

import lombok.Data;

@Data
public class AutoCompEntity {
	private String label;
	private String value;
	private String mediaType;
}
