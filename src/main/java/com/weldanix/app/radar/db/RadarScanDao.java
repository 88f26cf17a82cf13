/*
 * Wraps the ORMLite Dao for RadarScan, taken from the shared DatabaseHelper. The DAO can insert
 * scans and fetch one by id. A failed lookup or insert is printed, not thrown.
 */
package com.weldanix.app.radar.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.weldanix.app.radar.domain.RadarScan;

import java.sql.SQLException;

public class RadarScanDao {
	private DatabaseHelper helper;
	private Dao<RadarScan, Integer> radarScanDaoOpe;
	private Context context;

	public RadarScanDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getInstance(context);
			radarScanDaoOpe = helper.getDao(RadarScan.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(RadarScan radarScan) {
		try {
			// create always inserts, so adding a scan whose id already exists fails and the error
			// is only printed.
			radarScanDaoOpe.create(radarScan);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public RadarScan get(int radar_id) {
		RadarScan scan;
		try {
			// queryForId returns null when the id is missing. A SQLException also gives null.
			scan = radarScanDaoOpe.queryForId(radar_id);
		} catch (SQLException e) {
			scan = null;
			e.printStackTrace();
		}
		return scan;
	}
}
