package com.bridetra.platform.kwdownload.bean;

import com.bridetra.platform.kwdownload.DownloadRecord;

/**
 * One row of the download list.
 */
public class DownloadEntity {

    private DownloadRecord downloadRecord;
    /**
     * Fixed at construction with no setter; a changed flag needs a new entity.
     */
    private boolean optFlag;

    public DownloadEntity(DownloadRecord downloadRecord, boolean optFlag) {
        this.downloadRecord = downloadRecord;
        this.optFlag = optFlag;
    }

    public DownloadRecord getDownloadRecord() {
        return downloadRecord;
    }

    public boolean isOptFlag() {
        return optFlag;
    }
}
