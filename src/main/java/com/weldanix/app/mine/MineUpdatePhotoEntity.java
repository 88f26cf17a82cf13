package com.weldanix.app.mine;

import android.graphics.Bitmap;

/**
 * A cell of the profile photo grid: a photo already on the server (id and url) or one just picked
 * (bitmap, id of the upload). An empty cell (no bitmap, empty id) is the "add photo" slot.
 */
public class MineUpdatePhotoEntity {

	private Bitmap bitmap;
	private String id;
	private String url;

	public MineUpdatePhotoEntity() {
	}

	public MineUpdatePhotoEntity(Bitmap bitmap, String id) {
		this.bitmap = bitmap;
		this.id = id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
