/*
 * Wraps an ORMLite helper for area rows: the constructor creates the database, queryProvinces
 * returns rows with pid 0, and queryCitiesByPid returns rows whose pid is a given province id.
 * Query failures are printed and yield null.
 */
package com.weldanix.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库访问对象
 */
public class AreaDao {

    /**数据库帮助类**/
    private AreaDatabaseHelper databaseHelper = null;

    public AreaDao(Context context) {
        this.databaseHelper = new AreaDatabaseHelper(context);
        this.databaseHelper.createDatabase();
    }

    /**
     * 释放查询资源
     */
    public void release() {
        // After release the helper is null, so no query may follow it; a second release does
        // nothing.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    /**
     * 查询省份
     * @return List<Area>
     */
    public List<Area> queryProvinces() {
        List<Area> provinces = null;
        Dao<Area, Integer> areaDao;
        try {
            areaDao = databaseHelper.getAreaDao();
            provinces = areaDao.queryBuilder().where().eq("pid", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /**
     * 根据省份Id查询城市
     * @param pid 省份Id
     * @return List<Area>
     */
    public List<Area> queryCitiesByPid(Integer pid) {
        List<Area> cities = null;
        Dao<Area, Integer> areaDao;
        try {
            // A null pid skips the query and returns null, the same result as a SQLException.
            if (pid != null) {
                areaDao = databaseHelper.getAreaDao();
                cities = areaDao.queryBuilder().where().eq("pid", pid).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cities;
    }
}
