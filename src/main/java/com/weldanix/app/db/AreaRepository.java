/*
 * Reads area rows by parent id from the asset-backed database, so callers can list top-level areas
 * and then step into the children of a chosen one. The constructor makes sure the database file
 * exists before any query runs, and each query goes through the helper's cached DAO. Both queries
 * return null when the query throws and an empty list when nothing matches.
 */
package com.weldanix.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Area table repository
 * 地区表数据仓储类
 */

public final class AreaRepository
{
    private AreaDatabaseHelper areaHelper = null;

    public AreaRepository(Context context)
    {
        areaHelper = new AreaDatabaseHelper(context);
        // Opening the database first creates the database file and its directory. It is closed
        // again before the asset copy writes over that file.
        if (!areaHelper.isDatabaseExists())
        {
            areaHelper.getReadableDatabase().close();
            areaHelper.copyDatabaseFromAssets();
        }
    }

    /**
     * 查询所有顶级地区（pid 为 0）
     */
    public final List<Area> queryProvinces()
    {
        List<Area> areas = null;

        Dao<Area, Integer> areaDao;
        try
        {
            areaDao = areaHelper.getAreaDao();
            QueryBuilder<Area, Integer> builder = areaDao.queryBuilder();
            Where<Area, Integer> where = builder.where();
            // Rows with pid 0 are the top-level areas.
            areas = where.eq("pid", 0).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return areas;
    }

    /**
     * 查询所有下级地区
     */
    public final List<Area> queryChildAreas(Integer pid)
    {
        List<Area> areas = null;

        // A null pid skips the query entirely and the method returns null.
        if (pid != null)
        {
            Dao<Area, Integer> areaDao;
            try
            {
                areaDao = areaHelper.getAreaDao();
                QueryBuilder<Area, Integer> builder = areaDao.queryBuilder();
                Where<Area, Integer> where = builder.where();
                areas = where.eq("pid", pid).query();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return areas;
    }
}
