/*
 * Provides the area database by copying a prebuilt file shipped in the app assets into the app's
 * database path on first use, then hands out an ORMLite DAO for Area. createDatabase, like the
 * AreaRepository constructor, checks isDatabaseExists, opens and closes the helper so the file and
 * folder exist, and then lets copyDatabaseFromAssets overwrite that file. onCreate and onUpgrade
 * only build or rebuild the area table itself; the rows come from the copied asset. The DAO is
 * cached in areaDao and cleared by close, so a later getAreaDao fetches a fresh one.
 */
package com.weldanix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Data base helper class for area table
 * 地区表数据库帮助类
 */

public class AreaDatabaseHelper extends OrmLiteSqliteOpenHelper
{

    /**
     * The same name is used for the asset and for the on-device file, so the copy lands exactly
     * where the helper opens.
     */
    private static final String DATABASE_NAME = "taninfo.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;
    private Dao<Area, Integer> areaDao;

    public AreaDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Tries to open the file read-only; a missing or unopenable file throws SQLiteException, db
     * stays null and the result is false.
     */
    final boolean isDatabaseExists()
    {
        SQLiteDatabase db = null;

        try
        {
            String dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {
            // database doesn't exist yet.
        }

        if (db != null)
        {
            // Closed at once, since only the fact that it opened matters here.
            db.close();
        }

        // return true if it exists, false if it does not
        return db == null ? false : true;
    }

    /**
     * Overwrites the database file with the bundled asset of the same name, in 1024-byte chunks.
     * On an IO error the partial file is deleted and an IllegalStateException is thrown.
     */
    final void copyDatabaseFromAssets()
    {
        InputStream in = null;
        FileOutputStream output = null;

        try
        {
            in = context.getAssets().open(DATABASE_NAME);
            output = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

            byte[] buff = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes actually read into the buffer.
            while ((len = in.read(buff)) > 0)
            {
                output.write(buff, 0, len);
            }
            output.flush();
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            context.deleteDatabase(DATABASE_NAME);
            throw new IllegalStateException("Copying the bundled database failed", e1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            context.deleteDatabase(DATABASE_NAME);
            throw new IllegalStateException("Copying the bundled database failed", e);
        }
        finally
        {
            // Both streams are closed even after the copy threw; a failure while closing is only
            // printed.
            try
            {
                if (output != null)
                {
                    output.close();
                }

                if (in != null)
                {
                    in.close();
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, Area.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connect, int oldVersion, int newVersion)
    {
        try
        {
            // The true flag ignores errors if the table is absent, so the drop and the following
            // create both run either way.
            TableUtils.dropTable(connect, Area.class, true);
            onCreate(sqliteDatabase, connect);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created on first call and reused until close clears it.
     */
    public final Dao<Area, Integer> getAreaDao() throws SQLException
    {
        if (areaDao == null)
        {
            areaDao = getDao(Area.class);
        }
        return areaDao;
    }

    @Override
    public void close()
    {
        super.close();
        // Dropping the cached DAO makes getAreaDao fetch a new one once the helper is opened
        // again.
        areaDao = null;
    }

    /**
     * Opening the database first creates the file and its directory; it is closed again before the
     * asset copy writes over that file. Does nothing once the database exists.
     */
    public final void createDatabase()
    {
        if (!isDatabaseExists())
        {
            getReadableDatabase();
            close();
            copyDatabaseFromAssets();
        }
    }
}
