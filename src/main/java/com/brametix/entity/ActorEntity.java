/*
 * Actor row with names in several forms, profile fields, an image as URL and as bytes, a rating, a
 * favourite flag and a work count. myRate is an Integer and can be null, unlike fav and workCnt.
 */
package com.brametix.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ActorEntity extends AMEntity {
	private String entId;
	private String entName;
	private String entType;
	private String entNameKor;
	private String entNameJap;
	private String entNation;
	private String entGubun;
	private String birthDate;
	private String height;
	private String bodySize;
	private String cupSize;
	private String debut;
	private String desc;
	private String flag;
	private String entImageUrl;
	private byte[] entImage;
	private Integer myRate;
	private boolean fav;
	private int workCnt;
	private String tagEach;
}
