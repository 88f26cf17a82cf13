package com.weldanix.app.msg.chat.domain;

/**
 * A video of the media store: its id, title, file path, duration (ms) and size (bytes).
 */
public class VideoEntity {

	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
