/*
 * Holds the app's package name, user-facing version name and internal version code as strings in
 * one shared instance; each getter returns null until the matching setter has stored a value.
 */
package com.jaldavik.mary;

public class AppInfoUtil {
	private static AppInfoUtil instance = null;

	private String packageName;
	private String versionName;//此处指的是App展现给用户的版本号。如1.0.0。
	private String versionCode;//此处指的是App标记内部版本号的一个整数。如1。
	

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static AppInfoUtil Instance() {
		if (instance == null) {
			instance = new AppInfoUtil();
		}
		return instance;
	}


	public String PackageName() {
		return packageName;
	}


	public void SetPackageName(String value) {
		packageName = value;
	}


	public void SetVersionCode(String value) {
		versionCode = value;
	}


	public void SetVersionName(String value) {
		versionName = value;
	}


	public String VersionCode() {
		return versionCode;
	}


	public String VersionName() {
		return versionName;
	}
}
