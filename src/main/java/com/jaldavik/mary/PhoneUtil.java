/*
 * Static helpers for the download code: network-type gating, storage checks, URL path encoding,
 * apk install and the choice of a storage root.
 */
package com.jaldavik.mary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneUtil {

	/** 按最低网络要求(2:2G、3:3G、4:4G、5及以上:Wi-Fi)判断当前网络是否允许下载，允许返回1，否则返回0 */
	public static int CheckNetworkDownload(Context context, int downmin) {
		String networkType = NetworkUtil.getNetworkType(context);
		// Each level lists the type it names plus every faster type: 5 or more lists only Wi-Fi, 4
		// adds 4G, 3 adds 3G and 2 adds 2G; any downmin below 2 always returns 0.
		if(downmin >= 5) {
			if(networkType != "Wi-Fi") {
				return 0;
			}
			return 1;
		}else if(downmin == 4) {
			if(networkType != "4G" && networkType != "Wi-Fi") {
				return 0;
			}
			return 1;
		}else if(downmin == 3) {
			if(networkType != "3G" && networkType != "4G" && networkType != "Wi-Fi") {
				return 0;
			}
			return 1;
		}else if(downmin == 2) {
			if(networkType != "2G" && networkType != "3G" && networkType != "4G" && networkType != "Wi-Fi") {
				return 0;
			}
			return 1;
		}
		return 0;
	}

	/** 检测存储卡是否已挂载 */
	public static boolean CheckSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 含有汉字为了避免非法字符异常url及地址栏中需要用码表对字符加码 GB2312 */
	public static String EncodeGB(String str) {
		// Segment 0 keeps the scheme or first path part unencoded, and every later segment is
		// GB2312-encoded and appended after "/". For "x/a b.apk" the second segment becomes
		// "a+b.apk", then "+" turns into "%20", giving "x/a%20b.apk". If the charset is
		// unsupported, the segment is appended unencoded.
		String[] arr = str.split("/");
		for (int i=1; i < arr.length; i++) {
			try {
				arr[i] = URLEncoder.encode(arr[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			arr[0] += "/"+arr[i];
		}
		arr[0] = arr[0].replaceAll("\\+", "%20");
		arr[0] = arr[0].replaceAll("%3A", ":").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");//保留端口和查询参数的分隔符
		return arr[0];
	}


	/** 检测并安装apk文件 */
	public static boolean Install(Context context, String file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File apkfile = new File(file);
		// length() is 0 for a missing file, so a missing or empty file returns false without
		// starting anything.
		if (apkfile.length() > 0 && apkfile.exists() && apkfile.isFile()) {
			i.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
    		// Required because the context passed in need not be an Activity.
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		}
		return false;
	}

	/** 当前有任一可用网络(2G/3G/4G/Wi-Fi)时返回1，否则返回0 */
	public static int MinNetworkDownload(Context context) {
		String networkType = NetworkUtil.getNetworkType(context);
		if(networkType != "2G" && networkType != "3G" && networkType != "4G" && networkType != "Wi-Fi") {
			return 0;
		}
		return 1;
	}

	/** 返回存储根目录：有存储卡时为外部存储目录，否则为缓存目录 */
	public static String SetMkdir(Context context) {
		// The returned path always ends with a separator, and no directory is created here.
		String dir = "";
		if (CheckSDCard()) {
			dir += Environment.getExternalStorageDirectory()+File.separator;//程序外部的sd卡
		}else {
			dir += context.getCacheDir().getAbsolutePath()+File.separator;//程序运行时的缓存目录
		}
		return dir;
	}
}
