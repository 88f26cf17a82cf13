package com.weldanix.app.radar.domain;

/**
 * One activity choice of the radar's scan menu: its label and icon.
 */
public class Scan {

	private String name;
	private int image;

	public Scan(String name, int image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}
}
