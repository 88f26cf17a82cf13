/*
 * Creates the User table through ORMLite and keeps one DAO per entity class in a map keyed by
 * simple class name. On a schema upgrade it drops the User table and calls onCreate to build it
 * again, so stored user rows are discarded. getDao is synchronized, so lookups and inserts on the
 * cache happen one caller at a time.
 */
package com.weldanix.app.user;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
	@SuppressWarnings("rawtypes")
	private Map<String, Dao> daoMap = new HashMap<String, Dao>();
	
	protected UserDatabaseHelper() 
	{
		super(null, null, null, 0);
	}
	
	@Override
	public void close() 
	{
		super.close();
		
		for (String key : daoMap.keySet()) 
		{
			daoMap.get(key);
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		try 
		{
			TableUtils.createTable(connectionSource, User.class);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion)
	{
		try 
		{
			// With ignoreErrors true, a missing table does not stop the upgrade, and onCreate then
			// builds the table again.
			TableUtils.dropTable(connectionSource, User.class, true);
			onCreate(db, connectionSource);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	@SuppressWarnings("rawtypes")
	public synchronized Dao getDao(Class clazz) throws SQLException 
	{
		Dao dao = null;
		String className = clazz.getSimpleName();
		
		// Whether the key is absent or maps to null, the DAO is fetched from the superclass and
		// cached, so each class costs one super.getDao call.
		if (daoMap.containsKey(className)) 
		{
			dao = daoMap.get(className);
		}
		if (dao == null) 
		{
			dao = super.getDao(clazz);
			daoMap.put(className, dao);
		}
		return dao;
	}
	

}
