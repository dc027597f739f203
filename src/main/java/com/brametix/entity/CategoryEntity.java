/*
 * Category row. updateCategory keys it on categoryId, while delete and file lookups match on
 * categoryType and categoryName.
 */
package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryEntity extends AMEntity {
	private String categoryId;
	private String categoryType;
	private String categoryName;
	private String categoryNameKor;
	private String categoryGroup;
	private String desc;
	private Integer myRate;
}
