package com.bridetra.platform.kwdownload.bean;

import com.bridetra.platform.kwdownload.DownloadRecord;

/**
 * One row of the download list.
 */
public class DownloadEntity {

    private DownloadRecord downloadRecord;
    private boolean opt_falg;

    public DownloadEntity(DownloadRecord downloadRecord, boolean opt_falg) {
        this.downloadRecord = downloadRecord;
        this.opt_falg = opt_falg;
    }

    public DownloadRecord getDownloadRecord() {
        return downloadRecord;
    }

    public boolean isOpt_falg() {
        return opt_falg;
    }
}
