/*
 * Downloads the URL held by DownloadFile on a background thread into saveDir, updating the shared
 * byte counters as it goes. It posts 0 at start, 1 after every chunk, 2 on completion and -1 on
 * any IOException. The finally block always clears the downloading flag and closes both streams.
 */
package com.jaldavik.mary;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

final class DownloadRunnable implements Runnable {
	final DownloadFile downloadFile;//网络下载类

	DownloadRunnable(DownloadFile downloadFile) {
		super();
		this.downloadFile = downloadFile;//网络下载类
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			this.downloadFile.downloading = true;
			// Takes everything after the last "/", so "a/b/app.apk" gives "app.apk"; a URL ending
			// in "/" yields an empty name.
			downloadFile.fileName = downloadFile.url.substring(downloadFile.url.lastIndexOf("/")+1);//获取目标文件名
			Log.e("UpdateDownload", "DownFile Name: "+downloadFile.fileName);
			downloadFile.connection = new URL(downloadFile.url).openConnection();
			//设置连接超时时间为2秒
			downloadFile.connection.setConnectTimeout(2000);
			//设置输入流的超时时间
			downloadFile.connection.setReadTimeout(3000);
			//连接服务器
			downloadFile.connection.connect();
			inputStream = downloadFile.connection.getInputStream();
			downloadFile.totalBytes = downloadFile.connection.getContentLength();//文件大小
			//文件大小未知时无法下载
			if (downloadFile.totalBytes <= 0)
				throw new IOException("无法获知文件大小");
			//stream如果为null说明网络连接失败
			if (inputStream == null)
				throw new IOException("stream is null");
			new java.io.File(downloadFile.saveDir).mkdirs();//保存目录不存在时先创建
			// Opening the output replaces any existing file of the same name in saveDir.
			fileOutputStream = new FileOutputStream(downloadFile.saveDir+downloadFile.fileName);
			//建立一个1KB的buffer
			byte[] bytes = new byte[1024];
			downloadFile.downloadedBytes = 0;
			int count = 0;
			//向handler发出开始消息
			downloadFile.sendMessage(0);
			// Each read returns up to 1024 bytes; for a 2500-byte file the counter goes 1024,
			// 2048, 2500 with one progress message per chunk, then read returns -1 and the loop
			// ends.
			do {
				count = inputStream.read(bytes);
				if (count == -1)
					break;
				else {
					fileOutputStream.write(bytes, 0, count);
					//更新当前下载完毕的数据值并发消息给handler更新ui
					downloadFile.downloadedBytes = downloadFile.downloadedBytes+count;
					downloadFile.sendMessage(1);
				}
			}while(downloadFile.downloading==true);
			//下载完成并发消息给handler
			if (downloadFile.downloading == true) {
				downloadFile.sendMessage(2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			downloadFile.sendMessage(-1);
		} catch (IOException e) {
			e.printStackTrace();
			downloadFile.sendMessage(-1);
		} finally {
			downloadFile.downloading = false;//下载结束或失败
			try {
				if (inputStream != null)
					inputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch(IOException e) {
				Log.e("UpdateDownload", "error: "+e.getMessage(), e);
			}
		}
	}
}
