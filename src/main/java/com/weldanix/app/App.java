package com.weldanix.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldanix.app.db.AreaDao;
import com.weldanix.app.msg.chat.domain.User;

import java.util.Map;

/**
 * The application (declared in the manifest). onCreate sets the static handles, the image loader,
 * push and the area database; the chat account's name and password live in sharedPreferences.
 */
public class App extends Application {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "pwd";
	private static final String PREF_LATITUDE = "app_latitude";
	private static final String PREF_LONGITUDE = "app_longitude";

	public static App instance;
	public static Context appContext;
	public static Context applicationContext;
	/** The default preferences; MyLocationService stores the last position here. */
	public static SharedPreferences sharedPreferences;

	/** The version name from the package info ("1.0" when the manifest has none). */
	public static String version = "1.0";
	/** Same value as version. */
	public static String versionName = version;

	/** The nick sent to the chat server after login. */
	public static String currentUserNick = "";

	/** Last known position; restored from sharedPreferences at start. */
	public double latitude;
	public double longitude;

	/** Whether each friend tab has registered itself with EventBus (one flag per tab). */
	public boolean each_isRegister;
	public boolean mine_isRegister;
	public boolean other_isRegister;
	public boolean mutualRegistered;
	public boolean followingRegistered;
	public boolean eventRegistered;

	public AreaDao mAreaDao;

	private Map<String, User> contactList;

	public static App getIns() {
		return instance;
	}

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		applicationContext = appContext;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		version = readVersionName();
		versionName = version;

		latitude = sharedPreferences.getFloat(PREF_LATITUDE, 0f);
		longitude = sharedPreferences.getFloat(PREF_LONGITUDE, 0f);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PushManager.getInstance().initialize(this);
		mAreaDao = new AreaDao(this);
	}

	private String readVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (name != null && name.length() > 0) {
				return name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The chat account (the phone number), or null before the first login. */
	public String getUserName() {
		return sharedPreferences.getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		sharedPreferences.edit().putString(PREF_USERNAME, username).commit();
	}

	public void setUsername(String username) {
		setUserName(username);
	}

	public void setPassword(String password) {
		sharedPreferences.edit().putString(PREF_PASSWORD, password).commit();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Forgets the password and the contact list, then logs out of the chat server. The user name
	 * stays, so the login screen can fill it in. callback may be null.
	 */
	public void logout(EMCallBack callback) {
		setPassword(null);
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
