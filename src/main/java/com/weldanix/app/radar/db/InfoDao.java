/*
 * Wraps the ORMLite Dao for Info, taken from the shared DatabaseHelper, with lookups by regid, id,
 * sex, age range, activity type and radar id. Each method catches SQLException, prints it, and
 * then returns null, false or an empty result, or simply does nothing. Callers must therefore
 * handle null lists. If getDao fails in the constructor, the failure is only printed and the DAO
 * field stays null.
 */
package com.weldanix.app.radar.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.weldanix.app.radar.domain.Info;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InfoDao {
	private DatabaseHelper helper;
	private Dao<Info, Integer> scanInfoDaoOpe;

	public InfoDao(Context context) {
		try {
			helper = DatabaseHelper.getInstance(context);
			scanInfoDaoOpe = helper.getDao(Info.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(Info info) {
		try {
			// createOrUpdate inserts a new row or overwrites the row with the same id.
			scanInfoDaoOpe.createOrUpdate(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据regid删除缓存中的人的信息
	 **/
	public void deleteAll(String regId) {
		// A null or empty regid deletes nothing. A null list from the failed query also stops
		// early. Matching rows are deleted one at a time.
		if (regId == null || regId.isEmpty()) {
			return;
		}
		List<Info> list;
		try {
			list = getInfoByRegId(regId);
			if (list == null) {
				return;
			}
			for (Info s : list) {
				scanInfoDaoOpe.delete(s);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addList(Info info) {
		try {
			// create always inserts. If the id already exists the insert fails and the error is
			// only printed.
			scanInfoDaoOpe.create(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Info getInfoId(int id) {
		Info scanInfo = null;
		try {
			// queryForId returns null when no row has this id.
			scanInfo = scanInfoDaoOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scanInfo;
	}

	public List<Info> getInfoByRegId(String regid) {
		List<Info> scanInfo = null;
		try {
			scanInfo = scanInfoDaoOpe.queryBuilder().where()
					.eq("regid", regid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scanInfo;
	}

	public List<Info> getInfoId(String id) {
		List<Info> scanInfo = null;
		try {
			// Matches the "id" column against the string and returns a list rather than a single
			// row.
			scanInfo = scanInfoDaoOpe.queryForEq("id", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scanInfo;
	}

	public List<Info> getInfoBySex(int sex) {
		List<Info> infos = null;
		try {
			infos = scanInfoDaoOpe.queryBuilder().where().eq("sex", sex)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public List<Info> getInfoByAge(int lowAge, int highAge) {
		List<Info> infos = null;
		try {
			// BETWEEN includes both bounds, so getInfoByAge(18, 25) returns ages 18 and 25.
			infos = scanInfoDaoOpe.queryBuilder().where()
					.between("age", lowAge, highAge).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public boolean isExist(String phone) {
		List<Info> infos = null;
		try {
			infos = scanInfoDaoOpe.queryBuilder().where()
					.eq("phone", phone).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns false both when nothing matches and when the query failed.
		return infos != null && !infos.isEmpty();
	}

	public boolean isExistByRegId(String regId) {
		if (regId == null || regId.isEmpty()) {
			return false;
		}
		List<Info> infos = null;
		try {
			infos = scanInfoDaoOpe.queryBuilder().where()
					.eq("regid", regId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos != null && !infos.isEmpty();
	}

	public List<Info> getInfoBySexAndAge(int sex, int lowAge, int highAge) {
		List<Info> infos = null;
		try {
			infos = scanInfoDaoOpe
					.queryBuilder().where().eq("sex", sex).and()
					.between("age", lowAge, highAge).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public List<Info> getInfoByType(int sex, int lowAge, int highAge,
			int activityType) {

		List<Info> infos = null;
		try {
			// Type 6 matches every activityType from 0 through 6 inclusive. Any other type uses IN
			// (activityType, 6), so rows of type 6 always come back too; for example, type 2
			// returns types 2 and 6.
			if (activityType == 6) {// 选择所有,不用过滤
				infos = scanInfoDaoOpe.queryBuilder().where().eq("sex", sex)
						.and().between("activityType", 0, 6).and()
						.between("age", lowAge, highAge).query();
			} else {// 选择自己感兴趣的
				infos = scanInfoDaoOpe.queryBuilder().where().eq("sex", sex)
						.and().between("age", lowAge, highAge).and()
						.in("activityType", activityType, 6).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public List<Info> getInfoByType(int lowAge, int highAge, int activityType) {
		// Starts with an empty list, so a failed query returns an empty list here, while the
		// overload above returns null.
		List<Info> infos = new ArrayList<Info>();
		try {
			if (activityType == 6) {// 选择所有,不用过滤
				infos = scanInfoDaoOpe.queryBuilder().where()
						.between("age", lowAge, highAge).and()
						.between("activityType", 0, 6).query();
			} else {// 选择自己感兴趣的
				infos = scanInfoDaoOpe.queryBuilder().where()
						.between("age", lowAge, highAge).and()
						.in("activityType", activityType, 6).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public List<Info> listByRadarId(int radarId) {
		List<Info> list;
		try {
			list = scanInfoDaoOpe.queryBuilder().where()
					.eq("radar_id", radarId).query();
		} catch (SQLException e) {
			// A failed query returns null, not an empty list.
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	public boolean clearAll() {
		try {
			// A delete builder with no where clause removes every Info row. The method returns
			// true only if that delete did not throw.
			scanInfoDaoOpe.deleteBuilder().delete();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<Info> getAllInfo() {
		List<Info> list;
		try {
			// A query builder without a where clause returns every row.
			list = scanInfoDaoOpe.queryBuilder().query();
		} catch (SQLException e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
}
