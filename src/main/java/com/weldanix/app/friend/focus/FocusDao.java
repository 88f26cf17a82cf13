/*
 * Stores and looks up Focus rows through an ORMLite Dao taken from the shared DatabaseHelper.
 * saveAll writes each entry with createOrUpdate, so an entry whose id already exists is updated
 * rather than added twice. findByPhone queries the phone column and returns the first match or
 * null. getFocus and saveFocusList delegate to these two.
 */
package com.weldanix.app.friend.focus;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.radar.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public final class FocusDao {
    private Dao<Focus, Integer> dao;
    private DatabaseHelper helper;
    public FocusDao(Context context) {
        try {
            helper = DatabaseHelper.getInstance(context);
            dao = helper.getDao(Focus.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void saveAll(List<Focus> focuses) {
        try {
            // An exception partway through stops the loop: entries written before it stay saved,
            // and the rest are not written.
            for (Focus e: focuses) {
                dao.createOrUpdate(e);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final Focus findByPhone(String phone){
        List<Focus> focuses = null;
        try {
            focuses = dao.queryForEq("phone", phone);
            // When several rows share a phone, only the first one the query returns is given back.
            if(focuses.isEmpty()) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return focuses.get(0);
    }

    /** The stored Focus of this user name (phone number), or null. */
    public final Focus getFocus(String phone) {
        return findByPhone(phone);
    }

    /** Adds or updates each Focus of the list. */
    public final void saveFocusList(List<Focus> focuses) {
        saveAll(focuses);
    }
}
