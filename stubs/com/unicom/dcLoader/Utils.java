package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Unicom's Unipay billing SDK. No billing service is reached: a payment
 * answers unpaid (result 2) unless a test's own call of setPayResult says otherwise.
 */
public class Utils {
	static final String TAG = "Unipay";
	private static final Utils instance = new Utils();
	private boolean init;
	private int payResult = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultCode, int flag, String data);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i(TAG, "initSDK");
		init = true;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		Log.i(TAG, "initPayContext");
	}

	public boolean isInit() {
		return init;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + paycode + " -> " + payResult);
		// The listener is called at once, before pay returns, with no payment screen shown, unlike
		// the real SDK.
		listener.PayResult(paycode, payResult, 0, "");
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
