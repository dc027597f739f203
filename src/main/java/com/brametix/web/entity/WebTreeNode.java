package com.brametix.web.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * One jsTree node (id, text, children = has children, type, icon), sent as JSON.
 */
@Getter @Setter
public class WebTreeNode {
	/**
	 * Fields default to empty strings and false, so an unset field is never null.
	 */
	String id = "";
	String text = "";
	boolean children = false;
	String type = "";
	String icon = "";
}
