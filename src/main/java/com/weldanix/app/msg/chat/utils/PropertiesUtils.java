package com.weldanix.app.msg.chat.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/group_avatar.properties: for each tile count "2".."9" the tiles of a group avatar,
 * ";"-separated, each "x,y,width,height" in a 200x200 square.
 */
public final class PropertiesUtils {
	private static final String FILE = "group_avatar.properties";
	private static Properties properties;

	private PropertiesUtils() {
	}

	public static synchronized String getValue(Context context, String key) {
		if (properties == null) {
			Properties p = new Properties();
			try {
				InputStream in = context.getAssets().open(FILE);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			properties = p;
		}
		return properties.getProperty(key);
	}
}
