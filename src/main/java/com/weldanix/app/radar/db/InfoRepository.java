/*
 * Stores and queries Info rows through the Info Dao taken from the shared DatabaseHelper.
 * SQLExceptions are printed rather than thrown, and each method turns a failure into its own
 * fallback: null, false or an empty list. The filter queries match on sex, an inclusive age range
 * and an activityType rule in which 6 acts specially.
 */
package com.weldanix.app.radar.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.weldanix.app.radar.domain.Info;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class InfoRepository {

  private DatabaseHelper helper;
  public Dao<Info, Integer> infoDao;

  public InfoRepository(Context context) {
    try {
      helper = DatabaseHelper.getInstance(context);
      infoDao = (Dao<Info, Integer>) helper.getDao(Info.class);
    } catch (SQLException e) {
      // If getDao fails, infoDao stays null, and any method called later throws a
      // NullPointerException.
      e.printStackTrace();
    }
  }

  public void save(Info info) {
    try {
      // createOrUpdate inserts the row, or updates it when a row with the same id already exists.
      infoDao.createOrUpdate(info);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public List<Info> findByRegId(String regid) {
    try {
      // Returns null on a SQL failure but an empty list when nothing matches, so callers must
      // handle both.
      return infoDao.queryBuilder().where().eq("regid", regid).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean existsByPhone(String phone) {
    List<Info> infos = null;
    try {
      infos = infoDao.queryBuilder().where().eq("phone", phone).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return infos != null && !infos.isEmpty();
  }

  public boolean hasRegId(String regId) {
    boolean f = false;
    // A null or empty regId returns false without running a query.
    if (regId != null && !regId.isEmpty()) {
      List<Info> infos = null;
      try {
        infos = infoDao.queryBuilder().where().eq("regid", regId).query();
      } catch (SQLException e) {
        e.printStackTrace();
      }
      return infos != null && !infos.isEmpty();
    }
    return f;
  }

  public List<Info> queryByFilter(int source, int start, int end, int filter) {
    List<Info> infos = null;
    try {
      // Filter 6 matches any activityType from 0 to 6 inclusive; any other filter matches that
      // type or 6, so filter 2 matches types 2 and 6. between is inclusive, so ages 18 to 30
      // include both 18 and 30.
      if (filter == 6) {
        infos = infoDao.queryBuilder().where().eq("sex", source).and().between("activityType", 0, 6).and()
            .between("age", start, end).query();
      } else {
        infos = infoDao.queryBuilder().where().eq("sex", source).and().between("age", start, end).and().in("activityType", filter, 6).query();
      }

    } catch (SQLException e) {
      e.printStackTrace();
    }
    // This is null if the query failed.
    return infos;
  }

  public List<Info> queryByAgeAndType(int start, int end, int filter) {
    // Starting with an empty list means a failed query returns an empty list rather than null,
    // unlike queryByFilter.
    List<Info> infos = new ArrayList<Info>();
    try {
      if (filter == 6) {
        infos = infoDao.queryBuilder().where().between("age", start, end).and().between("activityType", 0, 6).query();
      } else {
        infos = infoDao.queryBuilder().where().between("age", start, end).and().in("activityType", filter, 6).query();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return infos;
  }

  public boolean deleteAll() {
    boolean f = true;
    try {
      // A DeleteBuilder with no where clause deletes every Info row; false is returned only if a
      // SQLException is caught.
      DeleteBuilder<Info, Integer> delete = infoDao.deleteBuilder();
      delete.delete();
    } catch (SQLException e) {
      f = false;
      e.printStackTrace();
    }
    return f;
  }

  public List<Info> findAll() {
    List<Info> infos = null;
    try {
      infos = infoDao.queryBuilder().query();
    } catch (SQLException e) {
      infos = null;
      e.printStackTrace();
    }
    // This is null after a failure and a list, possibly empty, otherwise.
    return infos;
  }
}
