package com.bridetra.platform.kwdownload;

/**
 * Callbacks for one download's lifecycle; progress, length and completion arrive on worker
 * threads.
 */
public interface OnDownloadStateChangeListener {

    /**
     * 准备下载
     * @param downloadRecord downloadRecord
     */
    void onPrepare(DownloadRecord downloadRecord);
    /**
     * 恢复下载  等待状态
     * @param downloadRecord downloadRecord
     */
    void onResume(DownloadRecord downloadRecord);
    /**
     * 接收到文件大小和已下载大小时调用
     *
     * @param downloadedSize downloadedSize
     * @param fileSize       fileSize
     */
    void onReceiveFileLength(long downloadedSize, long fileSize);

    /**
     * 下载进度更新
     *
     * @param downloadRecord downloadRecord
     */
    void onProgressUpdate(DownloadRecord downloadRecord);

    /**
     * 下载完成
     *
     * @param downloadRecord downloadRecord
     */
    void onComplete(DownloadRecord downloadRecord);

    /**
     * 下载异常
     *
     * @param downloadRecord downloadRecord
     * @param e              e
     */
    void onError(DownloadRecord downloadRecord, Exception e);
}
