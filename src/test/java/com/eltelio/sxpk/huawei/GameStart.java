package com.eltelio.sxpk.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (Robolectric) launches the game's activity with the SIM operator given as
 * -Dsim, then this plays the engine's part: it calls the activity's public methods named in
 * -Dcalls ("Method arg arg; Method ..."), and prints each return value and what came back.
 * mvn -q test -Dtest=GameStart -Dsim=46000 -Dcalls="GetCarrierOperator"
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * A fixed ANDROID_ID. StatsTest expects it as the recharge uid and as the fallback device id.
	 */
	static final String ANDROID_ID = "5f3a9c0e21b7d846";

	/** Launches the activity as Android does, on a device with the given SIM (null: none). */
	static UnityPlayerNativeActivity start(String sim) {
		device(sim);
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	static void device(String sim) {
		Application app = RuntimeEnvironment.getApplication();
		// Below SDK 23 Android grants the manifest's permissions at install.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// ANDROID_ID is written into secure settings so the activity reads this value rather than
		// none.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		// A null SIM becomes the empty operator code, which selects carrier 0.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(sim == null ? "" : sim);
	}

	/** The messages logged under the tag, as the start prints them. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayerNativeActivity activity = start(System.getProperty("sim"));
		List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The default "" splits to a single empty call, which is skipped. For example, "Pay
		// gold100 30000801; GetCarrierOperator" runs Pay with two arguments and then
		// GetCarrierOperator with none.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			// The method is matched by name and argument count only, so the first public method
			// with that name and arity is used.
			Method method = find(words[0], words.length - 1);
			Object[] args = new Object[words.length - 1];
			for (int i = 0; i < args.length; i++) {
				Class<?> type = method.getParameterTypes()[i];
				// int and boolean parameters are parsed from the words, and every other parameter
				// is passed the word as a String. A word that is not a number for an int parameter
				// throws NumberFormatException.
				args[i] = type == int.class ? (Object) Integer.valueOf(words[i + 1])
						: type == boolean.class ? (Object) Boolean.valueOf(words[i + 1]) : words[i + 1];
			}
			System.out.println("> " + call.trim());
			// The sizes taken before the call mark where this call's toasts and dialogs begin.
			int toastsBefore = toasts.size(), dialogsBefore = dialogs.size();
			Object result = method.invoke(activity, args);
			// Idling runs anything the call posted, such as a dialog or a toast, before the output
			// is printed.
			shadowOf(Looper.getMainLooper()).idle();
			if (method.getReturnType() != void.class)
				System.out.println("= " + result);
			if (toasts.size() > toastsBefore)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Each new dialog is treated as an AlertDialog, and its message and both button labels
			// are printed.
			for (Dialog dialog : dialogs.subList(dialogsBefore, dialogs.size()))
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage()
						+ " [" + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
						+ ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			// Every started intent is drained, so none carries over to the next call.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;)
				System.out.println("started: " + started + " " + started.getExtras());
		}
	}

	private static Method find(String name, int arity) {
		for (Method method : UnityPlayerNativeActivity.class.getMethods())
			if (method.getName().equals(name) && method.getParameterCount() == arity)
				return method;
		// Reached when no public method, inherited ones included, has that name and argument
		// count.
		throw new IllegalArgumentException("no public method " + name + " with " + arity + " arguments");
	}
}
