package com.tencent.stat;

import android.util.Log;

/** Stand-in for the Tencent stats SDK's settings: each setting is logged. */
public class StatConfig {
	static void set(String name, Object value) {
		Log.i(StatService.TAG, "StatConfig " + name + "=" + value);
	}

	public static void setDebugEnable(boolean enable) {
		set("debugEnable", enable);
	}

	public static void setMTAPreferencesFileName(String name) {
		set("preferencesFileName", name);
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		set("sendStrategy", strategy);
	}

	public static void setAutoExceptionCaught(boolean caught) {
		set("autoExceptionCaught", caught);
	}
}
