/*
 * Wraps an ORMLite DAO for Login rows, taken from the shared DatabaseHelper, to store a row, read
 * back the first row and clear all rows. Each SQLException is printed and swallowed, so callers
 * get no failure signal.
 */
package com.weldanix.app.register.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.weldanix.app.radar.db.DatabaseHelper;
import com.weldanix.app.register.domain.Login;

import java.sql.SQLException;

public class LoginDao {

	private DatabaseHelper helper;
	private Dao<Login, Integer> loginDaoOpe;

	public LoginDao(Context context) {
		try {
			helper = DatabaseHelper.getInstance(context);
			loginDaoOpe = helper.getDao(Login.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	// 存储
	public void saveUser(Login user) {
		try {
			loginDaoOpe.create(user);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	// 查询
	public Login queryUser() {
		Login user = null;
		try {
			// queryForFirst yields null on an empty table, and null is also returned after an
			// error.
			user = loginDaoOpe.queryBuilder().queryForFirst();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	
	// 删除
	public void delUser() {
		try {
			// Loads every row and deletes them as one batch; on an empty table nothing is removed.
			loginDaoOpe.delete(loginDaoOpe.queryForAll());
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
}
