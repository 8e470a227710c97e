package com.bridetra.platform.kwdownload;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadManager {
	private HttpClient mHttpClient;
	private BlockingQueue<Object> mBlockingQueue;
	private BlockingQueue<Object> mCacheQueue;
	public final int MAX_TASK_COUNT = 2;

	public DownloadManager(String paramString, final int maxConn) {
		this.mBlockingQueue = new ArrayBlockingQueue(MAX_TASK_COUNT);
		this.mCacheQueue = new LinkedBlockingQueue();

		BasicHttpParams localHttpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(localHttpParams, 20000);
		HttpConnectionParams.setSoTimeout(localHttpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(localHttpParams, 8192);
		HttpConnectionParams.setTcpNoDelay(localHttpParams, true);
		HttpConnectionParams.setStaleCheckingEnabled(localHttpParams, false);
		HttpProtocolParams.setVersion(localHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(localHttpParams, "utf-8");
		HttpProtocolParams.setUseExpectContinue(localHttpParams, true);

		HttpProtocolParams.setUserAgent(localHttpParams, paramString);

		ConnManagerParams.setMaxTotalConnections(localHttpParams, maxConn);

		ConnPerRoute localConnPerRoute = new ConnPerRoute() {
			public int getMaxForRoute(HttpRoute httpRoute) {
				return maxConn;
			}
		};
		ConnManagerParams.setMaxConnectionsPerRoute(localHttpParams,
				localConnPerRoute);
		try {
			SchemeRegistry localSchemeRegistry = new SchemeRegistry();
			KeyStore localKeyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			localKeyStore.load(null, null);
			MySSLSocketFactory localSSLSocketFactory = new MySSLSocketFactory(
					localKeyStore);
			localSSLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			localSchemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			localSchemeRegistry.register(new Scheme("https",
					localSSLSocketFactory, 443));
			ThreadSafeClientConnManager localThreadSafeClientConnManager = new ThreadSafeClientConnManager(
					localHttpParams, localSchemeRegistry);
			this.mHttpClient = new DefaultHttpClient(
					localThreadSafeClientConnManager, localHttpParams);
		} catch (Exception localException) {
			;
		}

	}

	public BlockingQueue<Object> getBlockingQueue() {
		return this.mBlockingQueue;
	}

	public BlockingQueue<Object> getCacheQueue() {
		return this.mCacheQueue;
	}

	public void startDownload(final DownloadTask downloadTask) {
		if (this.mBlockingQueue.offer(downloadTask)) {
			this.mCacheQueue.remove(downloadTask);
			new Thread() {
				public void run() {
					downloadTask.runTask(true);
				}
			}.start();
		}
	}

	public DownloadTask createDownloadTask(DownloadRecord paramDownloadRecord,
			OnDownloadStateChangeListener paramOnDownloadStateChangeListener) {
		DownloadTask localDownloadTask = new DownloadTask(this,
				paramDownloadRecord, paramOnDownloadStateChangeListener);
		paramOnDownloadStateChangeListener.onPrepare(paramDownloadRecord);
		try {
			this.mCacheQueue.put(localDownloadTask);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		return localDownloadTask;
	}

	public HttpClient getHttpClient() {
		return this.mHttpClient;
	}

	public void quit() {
		this.mHttpClient.getConnectionManager().shutdown();
	}

	public void startNextTask() {
		Object poll = this.mCacheQueue.peek();
		if (poll != null && poll instanceof DownloadTask && this.mBlockingQueue.size() < MAX_TASK_COUNT) {
			if (this.mBlockingQueue.offer(poll)) {
				this.mCacheQueue.remove(poll);
				new Thread() {
					public void run() {
						DownloadTask.class.cast(poll).runTask(true);
					}
				}.start();
			}

		}
	}

	public static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore keyStore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(keyStore);
			// default trust managers of the platform
			this.sslContext.init(null, null,
					null);
		}

		public Socket createSocket(Socket paramSocket, String paramString,
				int paramInt, boolean paramBoolean) throws IOException,
				UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(paramSocket,
					paramString, paramInt, paramBoolean);
		}

		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}
	}
}
