/*
 * Turns the worker's codes into UI on the thread the handler is bound to. It sizes and advances
 * the progress dialog from the shared byte counters. On completion it dismisses the dialog, shows
 * a toast and tries to install saveDir plus fileName; on failure it dismisses the dialog and shows
 * an error toast.
 */
package com.jaldavik.mary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadHandler extends Handler {
	final DownloadFile downloadFile;//网络下载类

	DownloadHandler(DownloadFile downloadFile) {
		super();
		this.downloadFile = downloadFile;//网络下载类
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			//int what:-1下载失败、0开始下载、1下载过程、2下载完成
			switch (msg.what) {
				// No break: the start code falls into case 1, so setting the maximum also sets the
				// current value, which is 0 at that point.
				case 0:
					if (downloadFile.showProgress) {
						downloadFile.progressDialog.setMax(downloadFile.totalBytes);//设置ProgressDialog 最大值
					}
				case 1:
					if (downloadFile.showProgress) {
						downloadFile.progressDialog.setProgress(downloadFile.downloadedBytes);//设置ProgressDialog当前值
					}
					break;
				case 2:
					if (downloadFile.showProgress) {
						downloadFile.progressDialog.dismiss();
					}
					Toast.makeText(downloadFile.context, "文件下载完成", Toast.LENGTH_SHORT).show();
					PhoneUtil.Install(downloadFile.context, downloadFile.saveDir+downloadFile.fileName);//检测并安装apk文件
					break;
				case -1:
					if (downloadFile.showProgress) {
						downloadFile.progressDialog.dismiss();
					}
					Toast.makeText(downloadFile.context, "网络原因，下载失败！", Toast.LENGTH_SHORT).show();
				default:
					break;	
			}
		}
		super.handleMessage(msg);
	}
}
