/*
 * Covers the update download paths. The first is the network check that gates downloads by
 * connection generation. The second is the DownloadManager path: a request, its id saved in the
 * default preferences, a completion broadcast, and then either an install or clean-up. The third
 * is the direct HTTP path, which shows a ProgressDialog and reports by toast. Network state is
 * faked with ShadowNetworkInfo and DownloadManager through its shadow. The direct path talks to a
 * real HttpServer on a loopback port.
 */
package com.eltelio.sxpk.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.jaldavik.mary.DownloadFile;
import com.jaldavik.mary.PhoneUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The MIME type that every install intent must carry.
	 */
	static final String APK = "application/vnd.android.package-archive";

	/**
	 * A negative type means no active network, so getActiveNetworkInfo returns null. Otherwise a
	 * connected network of the given type and subtype is installed, for example TYPE_MOBILE with
	 * NETWORK_TYPE_LTE.
	 */
	static void network(Context context, int type, int subtype) {
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
						NetworkInfo.State.CONNECTED);
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void networkCheckFollowsTheNetworkType() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		// The asserts pin the rule: a result of 1 means the connection meets the asked minimum.
		// Wi-Fi passes even 5, LTE passes 4 but not 5, UMTS passes 3 but not 4, and EDGE passes 2
		// but not 3. No network fails even 2, and the activity's no-argument check follows the
		// same outcome.
		network(activity, ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(1, activity.CheckNetworkDownload());
		assertEquals(1, PhoneUtil.CheckNetworkDownload(activity, 5));
		network(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(1, PhoneUtil.CheckNetworkDownload(activity, 4));
		assertEquals(0, PhoneUtil.CheckNetworkDownload(activity, 5));
		network(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals(1, PhoneUtil.CheckNetworkDownload(activity, 3));
		assertEquals(0, PhoneUtil.CheckNetworkDownload(activity, 4));
		network(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(1, PhoneUtil.CheckNetworkDownload(activity, 2));
		assertEquals(0, PhoneUtil.CheckNetworkDownload(activity, 3));
		network(activity, -1, 0);
		assertEquals(0, activity.CheckNetworkDownload());
		assertEquals(0, PhoneUtil.CheckNetworkDownload(activity, 2));
	}

	/**
	 * Starts a DownloadManager download and checks that the start state became 1. It then finds
	 * the request through the id the activity saved, and sets the status that the completion
	 * handling will read.
	 */
	static ShadowDownloadManager.ShadowRequest download(UnityPlayerNativeActivity activity, int status) {
		activity.DownloadFile("http://localhost/update/sxpk.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.GetStartDownloadState());
		// The activity records its download under "downloadId" in the default preferences. Reading
		// it back proves the id was saved and gives the request to look up.
		long id = PreferenceManager.getDefaultSharedPreferences(activity).getLong("downloadId", 0);
		ShadowDownloadManager.ShadowRequest request =
				shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(id));
		request.setStatus(status);
		return request;
	}

	/**
	 * Sends the broadcast that DownloadManager would send when a download ends, then idles so the
	 * activity's receiver runs.
	 */
	static void complete(UnityPlayerNativeActivity activity) {
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadManagerUpdateIsInstalledWhenComplete() throws Exception {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		ShadowDownloadManager.ShadowRequest request = download(activity, DownloadManager.STATUS_SUCCESSFUL);
		File apk = new File(request.getDestination().getPath());
		// The destination is the public Downloads folder plus the last segment of the URL,
		// "sxpk.apk".
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"sxpk.apk"), apk);
		apk.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(apk)) {
			// Two bytes make the file exist and be non-empty. Those are the two cases Install
			// refuses in encodeGbAndInstall.
			out.write(new byte[] { 'P', 'K' });
		}
		complete(activity);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		// The start state returns to 0 once the install is launched.
		assertEquals(0, activity.GetStartDownloadState());
	}

	@Test
	public void downloadSavedBeforeARestartIsInstalled() throws Exception {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		File apk = new File(download(activity, DownloadManager.STATUS_SUCCESSFUL).getDestination().getPath());
		apk.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[] { 'P', 'K' });
		}
		// A fresh DownloadFile sees the same preferences and DownloadManager state, as it would
		// after a restart. With the earlier request marked successful and the file present, the
		// next started activity is the install.
		new DownloadFile(activity).StartDownloadMgr("http://localhost/update/sxpk.apk");
		assertEquals("file://" + apk.getPath(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedDownloadIsRemoved() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		// This unrelated key proves the clean-up removes only "downloadId" and does not clear the
		// whole preferences file.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("other", "kept").commit();
		download(activity, DownloadManager.STATUS_FAILED);
		complete(activity);
		// After a failed completion, the request is gone, the id is forgotten and no install
		// starts.
		assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("downloadId"));
		assertEquals("kept", PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noNetworkDownloadsNothing() {
		UnityPlayerNativeActivity activity = GameStart.start(null);
		// With no active network, DownloadFile makes no request and the start state stays 0.
		network(activity, -1, 0);
		activity.DownloadFile("http://localhost/update/sxpk.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
		assertEquals(0, activity.GetStartDownloadState());
	}

	/** Runs the direct download until it toasts, and gives the toast. */
	static String directDownload(UnityPlayerNativeActivity activity, String url) throws InterruptedException {
		// The ProgressDialog must show at once. The download itself finishes away from the main
		// looper, so the loop polls every 20 ms for up to 10 s (500 rounds). Each round idles the
		// looper so posted progress updates and the final toast run.
		new DownloadFile(activity).StartUpdateDownload(url, true);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		for (int waited = 0; ShadowToast.shownToastCount() == 0 && waited < 10000; waited += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * 5000 zero bytes. Their length is what the progress maximum and the saved file are checked
	 * against.
	 */
	static final byte[] BODY = new byte[5000];

	/** Serves BODY at every path, with the given length header (0 sends none). */
	static HttpServer serve(long length) throws IOException {
		// Port 0 lets the system choose a free port. A backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A positive length sends a fixed Content-Length. With 0, HttpServer uses chunked
			// encoding instead, so the client sees no length header, yet the same body still
			// follows.
			exchange.sendResponseHeaders(200, length);
			exchange.getResponseBody().write(BODY);
			// Closing the exchange ends the response, so the client reaches end of stream.
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void directDownloadShowsProgressAndInstalls() throws Exception {
		HttpServer server = serve(BODY.length);
		try {
			UnityPlayerNativeActivity activity = GameStart.start(null);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sxpk.apk";
			assertEquals("文件下载完成", directDownload(activity, url));
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The maximum equals the 5000 bytes announced by Content-Length. The dialog is
			// dismissed on success, and the installed file holds all 5000 bytes.
			assertEquals(BODY.length, progress.getMax());
			assertFalse(progress.isShowing());
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(APK, install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals(BODY.length, apk.length());
			apk.delete();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void directDownloadFromARefusingServerToastsFailure() throws Exception {
		int port;
		// Binding a free loopback port and closing it again leaves a port with nothing listening,
		// so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		UnityPlayerNativeActivity activity = GameStart.start(null);
		assertEquals("网络原因，下载失败！", directDownload(activity, "http://127.0.0.1:" + port + "/sxpk.apk"));
		// The progress dialog is dismissed on failure too, and no install is started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void directDownloadWithoutALengthToastsFailure() throws Exception {
		HttpServer server = serve(0);
		try {
			UnityPlayerNativeActivity activity = GameStart.start(null);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sxpk.apk";
			// A missing length alone is enough to report failure, even though the body arrives in
			// full.
			assertEquals("网络原因，下载失败！", directDownload(activity, url));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void encodeGbAndInstall() throws Exception {
		// The characters outside ASCII are percent-encoded byte by byte, so two characters become
		// four bytes, and the space becomes %20 rather than '+'. The second line shows ':', '/',
		// '?', '=' and '&' pass through unchanged.
		assertEquals("http://host/%B8%FC%D0%C2/sxpk%20v2.apk", PhoneUtil.EncodeGB("http://host/更新/sxpk v2.apk"));
		assertEquals("http://host:8080/sxpk.apk?v=2&c=1", PhoneUtil.EncodeGB("http://host:8080/sxpk.apk?v=2&c=1"));
		UnityPlayerNativeActivity activity = GameStart.start(null);
		File empty = File.createTempFile("sxpk", ".apk");
		try {
			// Install returns false for an empty file and for a path that does not exist, and no
			// activity is started in either case.
			assertFalse(PhoneUtil.Install(activity, empty.getPath()));
			assertFalse(PhoneUtil.Install(activity, empty.getPath() + ".missing"));
		} finally {
			empty.delete();
		}
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
