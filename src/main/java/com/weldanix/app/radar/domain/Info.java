package com.weldanix.app.radar.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A person found by the radar: an item of /radar/scan.app's result, or the push payload (which
 * adds action: 1 appeared, 2 closed the radar). Gson fills it by field name; InfoDao queries the
 * columns id, regid, phone, sex, age, activityType and radar_id.
 */
@DatabaseTable(tableName = "tb_info")
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The server's id; a payload without one gets a generated id when stored. */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int id;
	@DatabaseField
	private String regid;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String phone;
	/** 1 male, 2 female. */
	@DatabaseField
	private Integer sex;
	@DatabaseField
	private Integer age;
	/** 0 ordinary, 1 part-time, 2 activity. */
	@DatabaseField
	private Integer userType;
	/** The activity chosen in the scan menu (1 to 5), 6 for any. */
	@DatabaseField
	private Integer activityType;
	@DatabaseField
	private String latitude;
	@DatabaseField
	private String longitude;
	/** The push client id of the person's device. */
	@DatabaseField
	private String clientid;
	/** The head photo URL. */
	@DatabaseField
	private String photoname;
	/** Kilometres from this device, computed when the person is added. */
	@DatabaseField
	private double distance;
	/** The scan that found the person. */
	@DatabaseField(columnName = "radar_id", foreign = true)
	private RadarScan radar;
	/** Push payloads only. */
	private int action;

	public String getRegid() {
		return regid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getSex() {
		return sex;
	}

	public Integer getAge() {
		return age;
	}

	public Integer getUserType() {
		return userType;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getClientid() {
		return clientid;
	}

	public String getPhotoname() {
		return photoname;
	}

	/** Same as getPhotoname (the name the adapters call). */
	public String getPhotoname_X() {
		return photoname;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getAction() {
		return action;
	}
}
