/*
 * Starts file downloads in one of two ways and installs the result once it is complete.
 * StartDownloadMgr hands the URL to the system DownloadManager and keeps the returned id in
 * default shared preferences under "downloadId". A later call, or a completion broadcast reaching
 * the receiver registered in DownloadMgrOnResume, then ends up in queryDownloadStatus.
 * StartUpdateDownload instead runs DownloadRunnable on a new thread, which fills the byte counters
 * here and posts codes to DownloadHandler for progress and install. The downloading flag is shared
 * by both paths and by the worker thread.
 */
package com.jaldavik.mary;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;

/**
 * 网络下载类：使用DownloadManager下载，或直接下载并显示进度条，下载完成后安装apk
 */
public class DownloadFile {
	/*ProgressDialog*/
	int totalBytes;//文件总大小
	/**
	 * Reset to 0 by the worker before each transfer and read by the handler to advance the
	 * progress bar.
	 */
	int downloadedBytes;//已经下载的文件大小
	ProgressDialog progressDialog;//(下载)进度条

	boolean showProgress;//显示(下载)进度条
	String url;//下载地址
	String fileName;//下载的文件名
	String saveDir;//保存文件的目录
	Context context;//调用方的Context

	/**
	 * Written by the worker thread and by the manager path; clearing it while the worker runs
	 * makes its read loop stop after the current chunk, with no completion message.
	 */
	boolean downloading;//是否正在下载
	URLConnection connection;//下载文件网络访问链接

	/*Handler*/
	private Handler handler = new DownloadHandler(this);//异步回调更新UI的句柄
	final void sendMessage(int m) {//-1下载失败、0开始下载、1下载过程、2下载完成
		Message msg = new Message();
		msg.what = m;
		handler.sendMessage(msg);
	}

	private DownloadManager downloadManager;//下载管理器
	private SharedPreferences preferences;//配置器
	private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);//接受器

	public DownloadFile(Context context) {
		this.context = context;
		this.saveDir = PhoneUtil.SetMkdir(this.context)+"/Download/";//保存文件的目录
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	/**
	 * Must follow a matching DownloadMgrOnResume; unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	public void DownloadMgrOnPause() {
		context.unregisterReceiver(receiver);//取消绑定广播接收
	}
	public void DownloadMgrOnResume() {
		//绑定广播接收器用于监听下载完成通知
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	public boolean IsDownloading() {
		return downloading;
	}
	public void StartDownloadMgr(String url) {
		// Cleared first so the flag is true only once a request has actually been enqueued, or the
		// stored download reports running.
		downloading = false;
		Log.e("DownloadManager", "StartDownload: "+url);
		// A stored id means a download from an earlier call may still exist, so no new request is
		// queued; its status is checked instead and the URL passed now is ignored.
		if (!this.preferences.contains("downloadId")) {
			this.fileName = url.substring(url.lastIndexOf("/")+1);//获取目标文件名
			Uri uri = Uri.parse(PhoneUtil.EncodeGB(url));
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);//设置漫游状态下是否可以下载
			//如果我们希望下载的文件可以被系统的Downloads应用扫描到并管理，我们需要调用Request对象的setVisibleInDownloadsUi方法，传递参数true.
			request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
			request.setShowRunningNotification(true);//显示通知
			request.setVisibleInDownloadsUi(true);//设置可见和可管理
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The file goes to the public Downloads directory, not to saveDir, so the success
			// branch installs from the path the manager reports.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setTitle(fileName);//设置通知栏的标题
			long id = downloadManager.enqueue(request);//加入下载队列
			//保存这次下载的ID
			this.preferences.edit().putLong("downloadId", id).commit();
			this.downloading = true;
		} else {
			queryDownloadStatus();
		}
	}
	final void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// With no stored id the filter uses 0, which normally matches nothing, leaving the cursor
		// empty and all state unchanged.
		query.setFilterById(this.preferences.getLong("downloadId", 0));
		//Cursor对象就相当于JDBC中的结果集，我们可以使用游标来读取数据
		Cursor c = this.downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
					Log.e("DownloadManager", "STATUS_PAUSED");
					this.downloading = false;
					break;
				case DownloadManager.STATUS_PENDING:
					Log.e("DownloadManager", "STATUS_PENDING");
					this.downloading = false;
					break;
				case DownloadManager.STATUS_RUNNING:
					Log.e("DownloadManager", "STATUS_RUNNING");
					this.downloading = true;
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					//完成
					String path = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();//下载管理器保存的文件路径
					PhoneUtil.Install(this.context, path);
					Log.e("DownloadManager", "下载完成: "+path);
					// The id is removed on success and on failure alike, so the next
					// StartDownloadMgr queues a fresh request; paused, pending and running keep
					// it.
					this.preferences.edit().remove("downloadId").commit();
					this.downloading = false;
					break;
				case DownloadManager.STATUS_FAILED:
					Log.e("DownloadManager", "STATUS_FAILED");
					this.downloadManager.remove(this.preferences.getLong("downloadId", 0));
					this.preferences.edit().remove("downloadId").commit();
					this.downloading = false;
					break;
			}
		}
		c.close();
	}
	/**
	 * When showProgress is set, a non-cancellable horizontal dialog is shown before the thread
	 * starts; its maximum is only set later, when the worker sends its start code.
	 */
	public void StartUpdateDownload(String url, boolean showProgress) {
		this.url = url;
		this.showProgress = showProgress;
		if (this.showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条风格，风格为长形
			progressDialog.setCanceledOnTouchOutside(false);//设置对话框以外不能取消，默认为true
			progressDialog.setMessage("请稍等......");//设置ProgressDialog 内容
			progressDialog.setTitle("下载数据中");//设置ProgressDialog 标题
			progressDialog.show();//开始执行对话框
			progressDialog.setCancelable(false);//设置对话框不能被取消，默认为true
		}
		Log.e("UpdateDownload", "Start~Download");
		new Thread(new DownloadRunnable(this)).start();
	}
}
