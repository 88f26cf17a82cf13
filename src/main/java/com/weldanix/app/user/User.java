/*
 * Holds one user's profile as both a Gson target and an ORMLite row, with regid as the key. Each
 * numeric code such as sex, province or city sits beside its own display text, and isJianZhi
 * derives the account kind from usertype. Every field has a plain getter and all but constellation
 * have a setter.
 */
package com.weldanix.app.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's profile. Gson reads it from the "uerInfo" object of /app/viewInfo.app, so the field
 * names are the server's keys; the label and photo fields are filled in by UserTools/UserParser
 * from "userLabel" and "userImage".
 */
@DatabaseTable(tableName = "tb_user")
public class User {

	/**
	 * The primary key, so the table holds at most one row per regid; it must be set before the row
	 * can be stored or found by id.
	 */
	@DatabaseField(id = true)
	private String regid;
	@DatabaseField
	private String uuid;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String headimgurl;
	/** 1 male, 2 female. */
	@DatabaseField
	private int sex;
	@DatabaseField
	private String phoneno;
	/**
	 * Primitive ints such as age, sex, provinces and city read as 0 when the JSON leaves them out,
	 * never null.
	 */
	@DatabaseField
	private int age;
	/**
	 * Kept as given next to age; neither is derived from the other here.
	 */
	@DatabaseField
	private String birthday;
	/**
	 * Has no setter, so only Gson or ORMLite fill it.
	 */
	@DatabaseField
	private String constellation;
	@DatabaseField
	private String intro;
	/**
	 * A numeric code whose display text is provincesValue; the two are set separately and nothing
	 * here keeps them in step.
	 */
	@DatabaseField
	private int provinces;
	@DatabaseField
	private String provincesValue;
	/**
	 * A numeric code whose display text is cityValue, set separately from it in the same way.
	 */
	@DatabaseField
	private int city;
	@DatabaseField
	private String cityValue;
	/** The userImage JSON text. */
	@DatabaseField
	private String photos;
	/** The chosen label numbers, e.g. "1,4". */
	@DatabaseField
	private String selflabelNumber;
	/** The chosen label names, each followed by a comma. */
	@DatabaseField
	private String selflabelValues;
	/** One score per label, comma-separated. */
	@DatabaseField
	private String totalLabels;
	/** "0" ordinary, "1" part-time (jianzhi). */
	@DatabaseField
	private String usertype;

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getProvinces() {
		return provinces;
	}

	public void setProvinces(int provinces) {
		this.provinces = provinces;
	}

	public String getProvincesValue() {
		return provincesValue;
	}

	public void setProvincesValue(String provincesValue) {
		this.provincesValue = provincesValue;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getCityValue() {
		return cityValue;
	}

	public void setCityValue(String cityValue) {
		this.cityValue = cityValue;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getSelflabelNumber() {
		return selflabelNumber;
	}

	public void setSelflabelNumber(String selflabelNumber) {
		this.selflabelNumber = selflabelNumber;
	}

	public String getSelflabelValues() {
		return selflabelValues;
	}

	public void setSelflabelValues(String selflabelValues) {
		this.selflabelValues = selflabelValues;
	}

	public String getTotalLabels() {
		return totalLabels;
	}

	public void setTotalLabels(String totalLabels) {
		this.totalLabels = totalLabels;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	/** A part-time (jianzhi) account has user type "1". */
	public boolean isJianZhi() {
		// The constant comes first, so a null usertype gives false instead of throwing; any other
		// value, "0" included, is not part-time.
		return "1".equals(usertype);
	}
}
