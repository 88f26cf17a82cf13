/*
 * Maps one row of the area table to an object; each area points at its parent through pid, which
 * is how AreaRepository walks from top-level areas to their children.
 */
package com.weldanix.app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 地区表对象
 */
@DatabaseTable(tableName = "area")
public class Area implements Serializable
{

    private static final long serialVersionUID = -8297773977701952796L;

    /**
     * Primary key column named id; rows are looked up by this Integer through the DAO.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = "id")
    public Integer id;

    @DatabaseField
    public String name;

    @DatabaseField
    public Integer pid;

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Integer getPid()
    {
        return pid;
    }
}
