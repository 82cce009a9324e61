/*
 * Responds to download-complete broadcasts by logging the download id from the intent (0 if
 * absent). It then asks the owning DownloadFile to re-check the id it saved, whatever id the
 * broadcast carried.
 */
package com.jaldavik.mary;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownloadFile downloadFile;//网络下载类

	DownloadCompleteReceiver(DownloadFile downloadFile) {
		super();
		this.downloadFile = downloadFile;//网络下载类
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.e("DownloadManager", ""+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
		this.downloadFile.queryDownloadStatus();
	}
}
