/*
 * Callback that receives a DownloadRecord through its single fetch method.
 */
package com.bridetra.platform.kwdownload;

public interface DownRecordFetcher {
	void fetch(DownloadRecord paramDownloadRecord);
}
