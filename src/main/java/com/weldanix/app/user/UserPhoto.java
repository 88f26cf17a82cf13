package com.weldanix.app.user;

/**
 * One entry of "userImage": {id, url, ishead}. ishead is 1 for the head photo.
 */
public class UserPhoto {

	private String id;
	private String url;
	private int ishead;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getIshead() {
		return ishead;
	}
}
