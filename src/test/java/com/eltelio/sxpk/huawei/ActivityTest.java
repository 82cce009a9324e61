package com.eltelio.sxpk.huawei;

import static com.eltelio.sxpk.huawei.GameStart.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	/**
	 * The toast check compares this text exactly, so the doubled slash must match the path the
	 * activity builds.
	 */
	static final String SCREENSHOT = "/sdcard/Android/data/com.eltelio.sxpk.huawei/files//Screenshot.png";

	@Test
	public void startShowsTheUnityPlayerFullScreenAndStartsTheServices() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// containsAll leaves any other StatService messages, and their order, unchecked.
		assertTrue(logs("StatService").containsAll(Arrays.asList("StatConfig sendStrategy=APP_LAUNCH",
				"start YOUR_MTA_APP_KEY 2.0.4", "onResume")));
		// One receiver is registered after launch. The lifecycle case below shows it is dropped on
		// pause and registered again on resume.
		assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void lifecycleAndInputReachThePlayerServicesAndSdk() {
		GameStart.device("46001");
		ActivityController<UnityPlayerNativeActivity> controller =
				Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		UnityPlayerNativeActivity activity = controller.get();
		// Launch messages are cleared so that the exact-list assertions see only what pause
		// logged.
		ShadowLog.clear();
		controller.pause();
		assertEquals(Arrays.asList("pause"), logs("UnityPlayer"));
		assertEquals(Arrays.asList("onPause"), logs("StatService"));
		assertEquals(Arrays.asList("onPause"), logs("Unipay"));
		assertEquals(0, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
		controller.resume();
		assertTrue(logs("UnityPlayer").contains("resume"));
		assertTrue(logs("StatService").contains("onResume"));
		assertTrue(logs("Unipay").contains("onResume"));
		assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());

		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
		activity.onWindowFocusChanged(true);
		activity.onConfigurationChanged(new Configuration());
		// Six forwarded calls are expected: two key events, touch, generic motion, focus and
		// configuration. The fifth call, focus, lands at index 4, which proves the calls reach the
		// player in order.
		assertEquals(6, logs("UnityPlayer").size());
		assertEquals("windowFocusChanged true", logs("UnityPlayer").get(4));

		// Stepping through pause and stop before destroy follows Android's order from the resumed
		// state.
		controller.pause().stop().destroy();
		assertTrue(logs("UnityPlayer").contains("quit"));
		assertTrue(logs("StatService").contains("onStop"));
	}

	@Test
	public void shareAllSharesTheScreenshot() throws Exception {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		File screenshot = new File(SCREENSHOT);
		// Parent folders under the Robolectric file system may not exist yet. The clean-up loop
		// deletes the file and then each parent, and stops at the first directory that cannot be
		// deleted, such as one that is not empty.
		screenshot.getParentFile().mkdirs();
		try {
			new FileOutputStream(screenshot).close();
			activity.ShareAll();
		} finally {
			for (File made = screenshot; made.delete(); made = made.getParentFile());
		}
		// The chooser intent was recorded before the clean-up ran, so checking it after the file
		// is gone is still valid.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		// The stream extra must be a file: URI of exactly the screenshot path.
		assertEquals(Uri.fromFile(screenshot), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareAllToastsThePathWhenTheScreenshotIsMissing() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		activity.ShareAll();
		assertEquals("文件不存在 path = " + SCREENSHOT, ShadowToast.getTextOfLatestToast());
		// No chooser is started when the file is missing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
