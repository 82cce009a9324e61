package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the Tencent stats service: nothing is sent; the start, each lifecycle call and
 * each event with its name and properties are logged.
 */
public class StatService {
	static final String TAG = "StatService";

	public static boolean startStatService(Context context, String appKey, String sdkVersion)
			throws MtaSDkException {
		Log.i(TAG, "start " + appKey + " " + sdkVersion);
		// Always succeeds here, while the real SDK can throw MtaSDkException when it fails to
		// start.
		return true;
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Context context) {
		Log.i(TAG, "onStop");
	}

	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
		Log.i(TAG, "event " + event + " " + properties);
	}
}
