package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: a plain view that logs what reaches the engine.
 * UnitySendMessage logs the object, method and argument that would reach the game's scripts.
 */
public class UnityPlayer extends FrameLayout {
	static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String argument) {
		// Nothing is queued here, while Unity queues the message and runs the script method on its
		// own thread later.
		Log.i(TAG, "UnitySendMessage " + object + "." + method + "(" + argument + ")");
	}

	public Bundle getSettings() {
		return new Bundle();
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(KeyEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
