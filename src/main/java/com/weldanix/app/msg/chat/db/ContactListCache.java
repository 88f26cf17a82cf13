/*
 * Keeps the chat contact list in one SQLite table behind a process-wide singleton. open must run
 * before saveContactList, which uses the helper that open creates. Both methods lock the instance,
 * so a repeated open does nothing and two saves never interleave.
 */
package com.weldanix.app.msg.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldanix.app.msg.chat.domain.User;

import java.util.List;

/**
 * The chat contact list kept on disk (table "contacts" of chat_contacts.db). ChatInitializer
 * opens it with a context; saveContactList then replaces the stored list.
 */
public class ContactListCache {
	private static final String TABLE = "contacts";
	private static final ContactListCache instance = new ContactListCache();
	private SQLiteOpenHelper helper;

	public static ContactListCache getInstance() {
		return instance;
	}

	synchronized void open(Context context) {
		if (helper != null) {
			return;
		}
		// The helper lives as long as the static instance, so it holds the application context
		// rather than the caller's.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "chat_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Replaces the stored contacts with the given list. */
	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The delete and all inserts share one transaction: if any step throws, endTransaction
		// runs without setTransactionSuccessful and the old list stays intact.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				// username is the primary key, so a duplicate username in the list keeps the last
				// entry's values; an empty list just clears the table.
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
