/*
 * Downloads an APK over HTTP into the app's internal files folder and hands it to the installer
 * when done. Each start method picks a fixed target path under one shared root folder. It then
 * runs a DownloadTask that streams the response into that file in the background, going through
 * the mobile network's default proxy when one is set, and writes progress into an optional
 * DownloadInfo. Back on the UI thread, the task reports code 0 or 1 to the callback, then installs
 * the file on success or deletes it on failure. The static path getters read a static Context, so
 * an ApkDownloader must be constructed before any of them is called.
 */
package com.baidu.platformsdk.account.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.platformsdk.account.util.FileUtils;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.platformsdk.wxpay.impl.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载相关功能
 */
@SuppressLint("NewApi")
public class ApkDownloader {

	/**
	 * Timeouts in milliseconds, 10 seconds each, applied to every connection this instance opens.
	 */
	private int connectTimeout = 10 * 1000;
	private int readTimeout = 10 * 1000;
	/**
	 * Set by detectProxy only when a mobile network reports a default proxy host; it is never
	 * cleared, so later downloads from this instance keep using it.
	 */
	private Proxy mProxy = null; // 代理
	/**
	 * Checked after every buffer read by every running task of this instance; once false, the copy
	 * loop ends and the task reports failure.
	 */
	public boolean isDownload = true;
	private DownloadInfo info;
	private static final String ROOTNAME = "com.baidu.plaformsdk";
	private static final String DIRNAME = "wxpay";

	public static final String FILENAME = "bdpwxpayplugin.apk";
	
	public static final String WKDIRNAME = "wk";

	public static final String WKFILENAME = "bdpwk.apk";
	
	public static final String PLUGNAME = "plug";
	
	public static final String PLUGFILENAME = "bdpplug.apk";
	/**
	 * Static, so the last constructor call decides which Context every instance and the static
	 * path getters use.
	 */
	private static Context mContext;

	public ApkDownloader(Context context) {
		mContext = context;
	}

	/**
	 * The optional DownloadInfo receives the content length and a running count of written bytes.
	 */
	public ApkDownloader(Context context, DownloadInfo info) {
		this(context);
		this.info = info;
		isDownload = true;
	}

	/**
	 * 开始下载
	 * 
	 * @param callback
	 */
	public void startDownload(String urlStr, IPayCallback callback) {
		String savePath = getSavePath();

		DownloadTask task = new DownloadTask(mContext, urlStr, savePath, callback);
		// From API 11 on, execute() runs tasks one after another, so the thread pool executor is
		// used to let downloads run side by side.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			task.execute();
		}
	}
	
	public void startWkDownload(String url, IPayCallback callback) {
		String savePath = getWkSavePath();

		DownloadTask task = new DownloadTask(mContext, url, savePath, callback);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			task.execute();
		}
	}
	
	public void startPlugDownload(String url, IPayCallback callback) {
		String savePath = getPlugSavePath();

		DownloadTask task = new DownloadTask(mContext, url, savePath, callback);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			task.execute();
		}
	}

	/**
	 * Builds filesDir/com.baidu.plaformsdk/plug/bdpplug.apk and creates the missing folders on the
	 * way; the file itself is created later by the task.
	 */
	public static String getPlugSavePath() {
		File rootFile = new File(mContext.getFilesDir() + File.separator + ROOTNAME);
		if (rootFile != null && !rootFile.exists()) {
			rootFile.mkdirs();
		}

		File childFile = new File(rootFile.getAbsolutePath() + File.separator
				+ PLUGNAME);
		if (!childFile.exists()) {
			childFile.mkdirs();
		}

		return childFile.getAbsolutePath() + File.separator + PLUGFILENAME;
	}
	
	/**
	 * Same layout as getPlugSavePath but with the wk folder; mkdir creates only the last level, so
	 * it relies on the parent folder already existing.
	 */
	public static String getWkSavePath() {
		File rootFile = new File(mContext.getFilesDir() + File.separator + ROOTNAME);
		if (rootFile != null && !rootFile.exists()) {
			rootFile.mkdir();
		}

		File childFile = new File(rootFile.getAbsolutePath() + File.separator
				+ WKDIRNAME);
		if (!childFile.exists()) {
			childFile.mkdir();
		}

		return childFile.getAbsolutePath() + File.separator + WKFILENAME;
	}


	public static String getSavePath() {
		File rootFile = new File(mContext.getFilesDir() + File.separator + ROOTNAME);
		if (rootFile != null && !rootFile.exists()) {
			rootFile.mkdirs();
		}

		File childFile = new File(rootFile.getAbsolutePath() + File.separator
				+ DIRNAME);
		if (!childFile.exists()) {
			childFile.mkdirs();
		}

		return childFile.getAbsolutePath() + File.separator + FILENAME;
	}

	/**
	 * A read that is blocked is not interrupted; the flag is seen only after the current read
	 * returns.
	 */
	public void stopDownload() {
		isDownload = false;
	}

	private class DownloadTask extends
			AsyncTask<Void, Void, DownloadResult> {

		private IPayCallback callback;
		private Context context;
		private String path;
		private String urlStr;

		public DownloadTask(Context context, String url, String filePath,
				IPayCallback callback) {
			this.context = context;
			urlStr = url;
			path = filePath;
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			super.onPostExecute(result);

			// With no callback, doInBackground returns null, so this check also keeps the null
			// result from being dereferenced.
			if (callback != null) {
				// 0 means the copy finished with isDownload still true; a stopped download yields
				// 1 with a null description.
				callback.onCallback(result.success ? 0 : 1, result.resultDes);
				
				if(result.success) {
					ApkUtil.install(context, path);
					
				} else {
					FileUtils.deleteFile(path);
				}
			}
		}

		@Override
		protected DownloadResult doInBackground(
				Void... params) {
			DownloadResult downloadResult = null;
			if (callback != null) {
				downloadResult = new DownloadResult();
				downloadResult.success = false;

				detectProxy();
				try {
					URL url = new URL(urlStr);

					HttpURLConnection conn = null;
					if (mProxy != null) {
						conn = (HttpURLConnection) url.openConnection(mProxy);
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}

					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					conn.setDoInput(true);
					// Reading a header makes the connection send the request, so the length is
					// known before connect(), which then has no further effect.
					String contentLen = conn.getHeaderField("content-length");
					// A missing header leaves contentLen unchanged; a non-numeric value throws and
					// ends up in the generic catch.
					if (info != null && !TextUtils.isEmpty(contentLen)) {
						info.setContentLen(Long.parseLong(contentLen));
					}
					conn.connect();

					InputStream in = conn.getInputStream();

					// 删除旧文件后重新创建
					File file = new File(path);
					// Any earlier file at the path is replaced, so a new download never appends to
					// old bytes.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = -1;
					// Example: a 2500-byte body is written as 1024, 1024 and 452 bytes.
					// completedLen grows by the same amounts, added to whatever value the
					// DownloadInfo already held.
					while (((len = in.read(buffer)) > 0) && isDownload) {
						out.write(buffer, 0, len);
						if (info != null) {
							info.setCompletedLen(info.getCompletedLen() + len);
						}
					}
					out.close();
					in.close();

					conn.disconnect();

					if (isDownload) {
						downloadResult.success = true;
					} else {
						downloadResult.success = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					downloadResult.resultDes = e.getMessage();
				} catch (Exception e) {
					downloadResult.resultDes = e.getMessage();
				}
			}
			return downloadResult;
		}
		
		/**
		 * 检测网络代理
		 */
	    private void detectProxy() {
	        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	        
	        // Only mobile connections are checked; on Wi-Fi or other types, mProxy keeps its
	        // previous value.
	        if (networkInfo != null && networkInfo.isAvailable()
	                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	            String proxyHost = android.net.Proxy.getDefaultHost();
	            int proxyPort = android.net.Proxy.getDefaultPort();
	            
	            if (proxyHost != null) {
	                InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
	                mProxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
	            }
	        }
	    }
	}
	
	/**
	 * 下载结果的描述
	 *
	 */
	private static class DownloadResult {
		boolean success;
		String resultDes;
	}
}
