package com.weldanix.app.radar.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One radar scan; the people it found point at it through Info's radar_id column.
 */
@DatabaseTable(tableName = "tb_radarscan")
public class RadarScan implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;
}
