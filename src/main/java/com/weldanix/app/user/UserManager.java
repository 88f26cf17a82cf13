/*
 * Holds the logged-in user in a process-wide singleton backed by the "user_inf" SharedPreferences
 * file. The constructor and getUser() build a User from the stored keys, using "" or 0 for any key
 * that is absent. saveUser writes every field back with commit() and replaces the cached object.
 * clearUser empties the file and drops the cached User, so the next getUser() rebuilds one from
 * defaults. Login is judged only by a non-empty regid.
 */
package com.weldanix.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldanix.app.App;
import com.weldanix.app.tools.LogUtils;

/**
 * @description 用户信息管理类
 * */
public final class UserManager {

	/**
	 * Created eagerly when the class loads, so App.getInstance() must already return a usable
	 * context the first time UserManager is touched.
	 */
	private static UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	// 用户基本信息
	private User user;

	private UserManager() {
		// Fields start out null, so every construction reads the preferences file.
		if (user == null) {
			// 初始化用户
			SharedPreferences sPrefs = App.getInstance().getSharedPreferences("user_inf",
					Context.MODE_PRIVATE);
			user = new User();
			LogUtils.debug("usercenter regid = "
					+ sPrefs.getString("regid", ""));
			user.setRegid(sPrefs.getString("regid", ""));
			user.setUuid(sPrefs.getString("uuid", ""));
			user.setUserid(sPrefs.getString("userid", ""));
			user.setNickname(sPrefs.getString("nickname", ""));
			user.setHeadimgurl(sPrefs.getString("headimgurl", ""));
			user.setSex(sPrefs.getInt("sex", 0));
			user.setPhoneno(sPrefs.getString("phoneno", ""));
			user.setAge(sPrefs.getInt("age", 0));
			user.setProvincesValue(sPrefs.getString("provincesValue", ""));
			user.setCityValue(sPrefs.getString("cityValue", ""));
			user.setBirthday(sPrefs.getString("birthday", ""));
			user.setIntro(sPrefs.getString("intro", ""));
			user.setPhotos(sPrefs.getString("photos", ""));
			user.setProvinces(sPrefs.getInt("provinces", 0));
			user.setCity(sPrefs.getInt("city", 0));
			user.setSelflabelValues(sPrefs.getString("selflabelValues", ""));
			user.setSelflabelNumber(sPrefs.getString("selflabelNumber", ""));
			user.setUsertype(sPrefs.getString("usertype", ""));
		}
	}

	/**
	 * 获取登录的用户基本信息
	 */
	public final User getUser() {

		// Null only after clearUser(); the User is then rebuilt from the emptied file, giving
		// empty strings and zeros.
		if (user == null) {
			// 初始化用户
			SharedPreferences sPrefs = App.getInstance().getSharedPreferences("user_inf",
					Context.MODE_PRIVATE);
			user = new User();
			LogUtils.debug("getUser() regid = "
					+ sPrefs.getString("regid", ""));
			user.setRegid(sPrefs.getString("regid", ""));
			user.setUuid(sPrefs.getString("uuid", ""));
			user.setUserid(sPrefs.getString("userid", ""));
			user.setNickname(sPrefs.getString("nickname", ""));
			user.setAge(sPrefs.getInt("age", 0));
			user.setHeadimgurl(sPrefs.getString("headimgurl", ""));
			user.setSex(sPrefs.getInt("sex", 0));
			user.setPhoneno(sPrefs.getString("phoneno", ""));
			user.setProvincesValue(sPrefs.getString("provincesValue", ""));
			user.setCityValue(sPrefs.getString("cityValue", ""));
			user.setBirthday(sPrefs.getString("birthday", ""));
			user.setIntro(sPrefs.getString("intro", ""));
			user.setPhotos(sPrefs.getString("photos", ""));
			user.setProvinces(sPrefs.getInt("provinces", 0));
			user.setCity(sPrefs.getInt("city", 0));
			user.setSelflabelValues(sPrefs.getString("selflabelValues", ""));
			user.setSelflabelNumber(sPrefs.getString("selflabelNumber", ""));
			user.setUsertype(sPrefs.getString("usertype", ""));
		}
		return user;
	}

	/**
	 * 保存用户信息
	 */
	public final void saveUser(User user) {
		SharedPreferences sPrefs = App.getInstance().getSharedPreferences("user_inf",
				Context.MODE_PRIVATE);
		// All fields go into one editor, so the single commit below writes them together.
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString("regid", user.getRegid());
		editor.putString("userid", user.getUserid());
		editor.putString("uuid", user.getUuid());
		editor.putInt("age", user.getAge());
		editor.putString("nickname", user.getNickname());
		editor.putString("phoneno", user.getPhoneno());
		editor.putInt("sex", user.getSex());

		// A null or empty URL is stored as "". It is also set to "" on the User passed in,
		// so getUser() matches the stored value.
		if (TextUtils.isEmpty(user.getHeadimgurl())) {
			editor.putString("headimgurl", "");
			user.setHeadimgurl("");
		} else {
			editor.putString("headimgurl", user.getHeadimgurl());
		}
		editor.putString("provincesValue", user.getProvincesValue());
		editor.putString("cityValue", user.getCityValue());
		editor.putString("birthday", user.getBirthday());
		editor.putString("intro", user.getIntro());
		editor.putString("photos", user.getPhotos());
		editor.putInt("provinces", user.getProvinces());
		editor.putInt("city", user.getCity());
		editor.putString("selflabelValues", user.getSelflabelValues());
		editor.putString("selflabelNumber", user.getSelflabelNumber());
		editor.putString("usertype", user.getUsertype());
		// commit() writes synchronously and blocks the calling thread until the file is saved.
		editor.commit();
		// The caller's own object is cached, so later changes to it show through getUser() without
		// being written to the file.
		this.user = user;
	}

	/**
	 * 获取登录的用户ID
	 */
	public final String getRegid() {
		if (user == null) {
			instance = new UserManager();
		}
		return user == null ? null : user.getRegid();
	}

	// 返回头像信息
	public final String getHeadimgurl() {
		if (user == null) {
			instance = new UserManager();
		}
		return user == null ? null : user.getHeadimgurl();
	}

	/**
	 * 是否已登录
	 */
	public final boolean isLoggedIn() {

		// TextUtils.isEmpty treats both null and "" as logged out.
		return !TextUtils.isEmpty(getRegid());
	}

	// 清除用户登录信息
	public static void clearUser() {
		SharedPreferences sPrefs = App.getInstance().getSharedPreferences("user_inf",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPrefs.edit();
		// clear() removes every key in "user_inf", not only the fields that saveUser writes.
		editor.clear();
		editor.commit();
		// Resetting the cached user makes the next getUser() rebuild it from the now-empty file.
		instance.user = null;
	}
}
