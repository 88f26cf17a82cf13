package com.weldanix.app.friend;

/**
 * A row of the friend lists, built from one relation/search result item
 * {regid, nickname, userid, headphoto, phone}. type is the list it belongs to (1, 2 or 3).
 */
public class FriendEntity {

	private String regid;
	private String nickname;
	private String userid;
	private String headphoto;
	private String phoneno;
	private int type;

	public FriendEntity(String regid, String nickname, String userid, String headphoto, String phoneno) {
		this.regid = regid;
		this.nickname = nickname;
		this.userid = userid;
		this.headphoto = headphoto;
		this.phoneno = phoneno;
	}

	public String getRegid() {
		return regid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setType(int type) {
		this.type = type;
	}
}
