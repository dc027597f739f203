/*
 * User record with id, password and one boolean flag per permission. Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.brametix.entity;

import lombok.Data;

@Data
public class AMUser {
	private String id;
	private String password;
	private boolean admin;
	private boolean movie;
	private boolean tv;
	private boolean adult;
	private boolean adultDB;
	private boolean adultImage;
	private boolean image;
	private boolean music;
	private boolean document;
	private boolean play;
	private boolean download;
	private boolean dashboard;
}
