/*
 * Holds one adjustable setting, the GIF display quality, which defaults to 100.
 */
package com.weldanix.app.tools;

public class ImagePolicy {

	/*
	 * GIF图片质量
	 */
	public int gifShowQuality = 100;
}
