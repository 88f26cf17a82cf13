/*
 * Keeps the signed-in user in memory and mirrors it in the private preference file user_inf. The
 * single instance is created when the class loads and fills the user from that file. saveUser
 * writes every field to the file and replaces the cached user, clear empties both, and getUser
 * refills from the file once the cache has been dropped. Login status depends only on whether the
 * regid is non-empty.
 */
package com.weldanix.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldanix.app.App;
import com.weldanix.app.tools.LogUtils;

public class UserCenter {
	private User user;
	/**
	 * The instance is built eagerly at class load, so App.getIns() must already be usable the
	 * first time UserCenter is touched.
	 */
	private static UserCenter instance = new UserCenter();

	public static UserCenter getIns() {
		return instance;
	}

	private UserCenter() {
		if (user == null) {
			// Missing keys fall back to empty strings and zeros. A fresh install therefore yields
			// a User with an empty regid, which isLogin treats as logged out.
			SharedPreferences sp = App.getIns().getSharedPreferences("user_inf",
					Context.MODE_PRIVATE);
			user = new User();

			LogUtils.error("usercenter regid = " + sp.getString("regid", ""));

			user.setRegid(sp.getString("regid", ""));
			user.setUuid(sp.getString("uuid",""));
			user.setUserid(sp.getString("userid",""));
			user.setNickname(sp.getString("nickname",""));
			user.setHeadimgurl(sp.getString("headimgurl",""));
			user.setSex(sp.getInt("sex",0));
			user.setPhoneno(sp.getString("phoneno",""));
			user.setAge(sp.getInt("age", 0));
			user.setProvincesValue(sp.getString("provincesValue",""));
			user.setCityValue(sp.getString("cityValue",""));
			user.setBirthday(sp.getString("birthday", ""));
			user.setIntro(sp.getString("intro", ""));
			user.setPhotos(sp.getString("photos", ""));
			user.setProvinces(sp.getInt("provinces", 0));
			user.setCity(sp.getInt("city", 0));
			user.setSelflabelValues(sp.getString("selflabelValues", ""));
			user.setSelflabelNumber(sp.getString("selflabelNumber", ""));
			user.setUsertype(sp.getString("usertype", ""));
		}
	}

	public User getUser() {
		// This is null only after clear. It rebuilds the user from the file, which then holds no
		// keys, so the result is an all-empty User rather than null.
		if (user == null) {
			SharedPreferences sp = App.getIns().getSharedPreferences("user_inf",
					Context.MODE_PRIVATE);
			user = new User();
			LogUtils.error("getUser() regid = " + sp.getString("regid", ""));

			user.setRegid(sp.getString("regid", ""));
			user.setUuid(sp.getString("uuid",""));
			user.setUserid(sp.getString("userid",""));
			user.setNickname(sp.getString("nickname",""));
			user.setAge(sp.getInt("age", 0));
			user.setHeadimgurl(sp.getString("headimgurl",""));
			user.setSex(sp.getInt("sex",0));
			user.setPhoneno(sp.getString("phoneno",""));
			user.setProvincesValue(sp.getString("provincesValue",""));
			user.setCityValue(sp.getString("cityValue",""));
			user.setBirthday(sp.getString("birthday", ""));
			user.setIntro(sp.getString("intro", ""));
			user.setPhotos(sp.getString("photos", ""));
			user.setProvinces(sp.getInt("provinces", 0));
			user.setCity(sp.getInt("city", 0));
			user.setSelflabelValues(sp.getString("selflabelValues", ""));
			user.setSelflabelNumber(sp.getString("selflabelNumber", ""));
			user.setUsertype(sp.getString("usertype", ""));

		}
		return user;
	}

	public void saveUser(User u) {
		SharedPreferences.Editor editor = App.getIns().getSharedPreferences("user_inf",
				Context.MODE_PRIVATE).edit();

		editor.putString("regid", u.getRegid());
		editor.putString("userid", u.getUserid());
		editor.putString("uuid", u.getUuid());
		editor.putInt("age", u.getAge());
		editor.putString("nickname", u.getNickname());
		editor.putString("phoneno", u.getPhoneno());
		editor.putInt("sex", u.getSex());
		// A null or empty head image url is stored as an empty string and also set on the passed
		// object. Callers reading that object afterwards never see null there.
		if (TextUtils.isEmpty(u.getHeadimgurl())) {
			editor.putString("headimgurl", "");
			u.setHeadimgurl("");
		} else {
			editor.putString("headimgurl", u.getHeadimgurl());
		}
		editor.putString("provincesValue", u.getProvincesValue());
		editor.putString("cityValue", u.getCityValue());
		editor.putString("birthday", u.getBirthday());
		editor.putString("intro", u.getIntro());
		editor.putString("photos", u.getPhotos());
		editor.putInt("provinces", u.getProvinces());
		editor.putInt("city", u.getCity());
		editor.putString("selflabelValues", u.getSelflabelValues());
		editor.putString("selflabelNumber", u.getSelflabelNumber());
		editor.putString("usertype", u.getUsertype());
		// commit writes synchronously, so the file is up to date before the cache is replaced
		// below.
		editor.commit();
		user = u;
	}

	public String getRegid() {
		if (user == null) {
			instance = new UserCenter();
		}

		return user == null ? null : user.getRegid();
	}

	public String getHeadimgurl() {
		if (user == null) {
			instance = new UserCenter();
		}
		return user == null ? null : user.getHeadimgurl();
	}

	public boolean isLogin() {
		// A null regid and an empty regid both count as logged out.
		return !TextUtils.isEmpty(getRegid());
	}

	/**
	 * Wipes the preference file and drops the in-memory user, so getUser reads the emptied file
	 * and isLogin turns false.
	 */
	public void clear() {
		SharedPreferences.Editor editor = App.getIns()
				.getSharedPreferences("user_inf", Context.MODE_PRIVATE).edit();
		// This removes every key in user_inf, not only the fields saveUser writes.
		editor.clear();
		editor.commit();
		user = null;
	}
}
