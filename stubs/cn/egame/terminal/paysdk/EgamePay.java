package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for China Telecom's billing SDK. No billing service is reached: a payment answers
 * payFailed unless a test's own call of setPayResult says otherwise (1 paid, 3 cancelled).
 */
public class EgamePay {
	static final String TAG = "EgamePay";
	static final int NO_BILLING_SERVICE = -1;
	private static int payResult = 2;

	public static void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params + " -> " + payResult);
		if (payResult == 1)
			listener.paySuccess(params);
		else if (payResult == 3)
			listener.payCancel(params);
		else
			listener.payFailed(params, NO_BILLING_SERVICE);
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		Log.i(TAG, "exit");
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}
}
