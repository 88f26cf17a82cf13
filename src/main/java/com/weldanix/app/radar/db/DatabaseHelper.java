/*
 * A single OrmLite helper opens WeldaNix.db at version 4 and manages four tables: Focus, Info,
 * RadarScan and Login. When the version rises, onUpgrade drops all four tables and recreates them,
 * so every stored row is lost. getDao returns cached Dao objects, and repositories such as
 * InfoRepository take their Dao from it.
 */
package com.weldanix.app.radar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.radar.domain.RadarScan;
import com.weldanix.app.register.domain.Login;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared OrmLite helper for WeldaNix.db; reach it through getInstance.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

  private static DatabaseHelper instance;
  private Map<String, Dao> daoCache = new HashMap<String, Dao>();
  private static final int DATABASE_VERSION = 4;

  private DatabaseHelper(Context context) {
    super(context, "WeldaNix.db", null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase arg0, ConnectionSource connectionSource) {
    // All four creates share one try block, so an exception stops the remaining creates; it is
    // printed and not rethrown.
    try {
      TableUtils.createTable(connectionSource, Focus.class);
      TableUtils.createTable(connectionSource, Info.class);
      TableUtils.createTable(connectionSource, RadarScan.class);
      TableUtils.createTable(connectionSource, Login.class);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      // The true flag ignores errors from tables that do not exist; onCreate then rebuilds empty
      // tables whatever oldVersion is.
      TableUtils.dropTable(connectionSource, Focus.class, true);
      TableUtils.dropTable(connectionSource, Info.class, true);
      TableUtils.dropTable(connectionSource, RadarScan.class, true);
      TableUtils.dropTable(connectionSource, Login.class, true);
      onCreate(database, connectionSource);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static synchronized DatabaseHelper getInstance(Context context) {
    // The helper keeps the application context rather than the caller's context, so the singleton
    // does not hold on to an Activity.
    Context appContext = context.getApplicationContext();
    if (instance == null) {
      synchronized (DatabaseHelper.class) {
        if (instance == null)
          instance = new DatabaseHelper(appContext);
      }
    }
    return instance;
  }

  // Caches one Dao per entity class, keyed by the class's simple name.
  @SuppressWarnings("unchecked")
  @Override
  public synchronized Dao getDao(Class clazz) throws SQLException {
    Dao dao = null;
    // Two entity classes with the same simple name but different packages would share one cache
    // entry and get the same Dao.
    String className = clazz.getSimpleName();
    if (daoCache.containsKey(className)) {
      dao = daoCache.get(className);
    }
    if (dao == null) {
      dao = super.getDao(clazz);
      daoCache.put(className, dao);
    }
    return dao;
  }

  @Override
  public void close() {
    super.close();
    for (String key : daoCache.keySet()) {
      @SuppressWarnings("unused")
      Dao dao = daoCache.get(key);
    }
  }

  public static void clearInstance() {
    // Clearing the static field makes the next getInstance build a new helper with an empty Dao
    // cache.
    instance = null;
  }
}
