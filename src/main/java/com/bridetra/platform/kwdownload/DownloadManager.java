/*
 * Runs downloads, with at most two active at a time, over one shared HTTP client.
 * createDownloadTask parks each new task in an unbounded waiting queue. startDownload or
 * startNextTask moves a task into the bounded running queue and runs it on a new thread. This
 * class never removes entries from the running queue, so a slot frees up only when other code
 * takes one out through getBlockingQueue. quit shuts down the pooled, thread-safe connection
 * manager.
 */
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
	/**
	 * Capacity of the running queue. For example, with two tasks running, a third stays in the
	 * waiting queue until one leaves.
	 */
	public final int MAX_TASK_COUNT = 2;

	public DownloadManager(String userAgent, final int maxConn) {
		this.mBlockingQueue = new ArrayBlockingQueue(MAX_TASK_COUNT);
		this.mCacheQueue = new LinkedBlockingQueue();

		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpProtocolParams.setUserAgent(params, userAgent);

		// The same maxConn caps both total connections and connections per route, so a single host
		// may use the whole pool.
		ConnManagerParams.setMaxTotalConnections(params, maxConn);

		ConnPerRoute connPerRoute = new ConnPerRoute() {
			public int getMaxForRoute(HttpRoute httpRoute) {
				return maxConn;
			}
		};
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				connPerRoute);
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			keyStore.load(null, null);
			MySSLSocketFactory sslSocketFactory = new MySSLSocketFactory(
					keyStore);
			sslSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					sslSocketFactory, 443));
			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			this.mHttpClient = new DefaultHttpClient(
					connManager, params);
		} catch (Exception e) {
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
		// offer fails without blocking when two tasks already run, and the task then stays waiting
		// for startNextTask.
		if (this.mBlockingQueue.offer(downloadTask)) {
			// The task leaves the waiting queue only after it wins a slot, so it never drops out
			// of both queues.
			this.mCacheQueue.remove(downloadTask);
			new Thread() {
				public void run() {
					downloadTask.runTask(true);
				}
			}.start();
		}
	}

	public DownloadTask createDownloadTask(DownloadRecord downloadRecord,
			OnDownloadStateChangeListener listener) {
		DownloadTask downloadTask = new DownloadTask(this,
				downloadRecord, listener);
		listener.onPrepare(downloadRecord);
		try {
			// The waiting queue is unbounded, so put never waits for space. It throws only if the
			// calling thread is interrupted.
			this.mCacheQueue.put(downloadTask);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return downloadTask;
	}

	public HttpClient getHttpClient() {
		return this.mHttpClient;
	}

	public void quit() {
		this.mHttpClient.getConnectionManager().shutdown();
	}

	public void startNextTask() {
		// Only the head of the waiting queue is considered, so this method starts tasks in the
		// order they were created.
		Object next = this.mCacheQueue.peek();
		if (next != null && next instanceof DownloadTask && this.mBlockingQueue.size() < MAX_TASK_COUNT) {
			// offer still guards the slot if another thread fills the running queue between the
			// size check and this call.
			if (this.mBlockingQueue.offer(next)) {
				this.mCacheQueue.remove(next);
				new Thread() {
					public void run() {
						DownloadTask.class.cast(next).runTask(true);
					}
				}.start();
			}

		}
	}

	public static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Each factory instance owns its own TLS context, and both createSocket overrides draw
		 * their sockets from it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore keyStore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(keyStore);
			// default trust managers of the platform
			this.sslContext.init(null, null,
					null);
		}

		/**
		 * Layered form: wraps an already connected socket to host and port in TLS, and closes the
		 * inner socket with it when autoClose is true.
		 */
		public Socket createSocket(Socket socket, String host,
				int port, boolean autoClose) throws IOException,
				UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(socket,
					host, port, autoClose);
		}

		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}
	}
}
