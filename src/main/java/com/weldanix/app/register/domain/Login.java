package com.weldanix.app.register.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The "result" of /app/login.app: {id, uuid, usertype, homeActivity}. id is the user's regid.
 * homeActivity is read from the raw JSON by HomeDialogHelper, not through this class.
 */
@DatabaseTable(tableName = "tb_login")
public class Login {

	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String uuid;
	@DatabaseField
	private String usertype;

	public String getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getUsertype() {
		return usertype;
	}
}
