/*
 * Holds download progress: the total length from the response header and the bytes written so far.
 * The written count is volatile, so other threads see what the download thread stores.
 */
package com.baidu.platformsdk.account.download;

/**
 * 下载信息
 */
public class DownloadInfo {
	private long contentLen;	// 文件总长度
	private volatile long completedLen; // 完成下载的大小

	public DownloadInfo() {
		super();

		contentLen = 0;
		completedLen = 0;
	}

	public long getCompletedLen() {
		return completedLen;
	}

	public void setCompletedLen(long completedLen) {
		this.completedLen = completedLen;
	}

	public long getContentLen() {
		return contentLen;
	}

	public void setContentLen(long contentLen) {
		this.contentLen = contentLen;
	}
}
