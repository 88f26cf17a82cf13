package com.weldanix.app.friend.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A related user as /app/relation.app, /app/searchUser.app and /radar/scan.app answer it:
 * {regid, nickname, userid, headphoto, phone}. Rows are keyed by regid, so saving the same person
 * again updates the row. type is the relation list it came from (1, 2 or 3).
 */
@DatabaseTable(tableName = "tb_focus")
public class Focus {

	@DatabaseField(id = true)
	private String regid;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String headphoto;
	@DatabaseField
	private String phone;
	@DatabaseField
	private int type;

	public String getRegid() {
		return regid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserid() {
		return userid;
	}

	/** The head photo URL (key "headphoto"). */
	public String getHeadImage() {
		return headphoto;
	}

	public String getPhone() {
		return phone;
	}

	public void setType(int type) {
		this.type = type;
	}
}
