package com.weldanix.app.setting;

/**
 * The "result" of /app/getAppVersion.app; only the version is shown.
 */
public class UpdateVersionEntity {

	private String version;

	public String getVersion() {
		return version;
	}
}
