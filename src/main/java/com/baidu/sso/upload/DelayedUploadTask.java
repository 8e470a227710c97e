package com.baidu.sso.upload;

import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.util.SdkUtils;

/**
 * Uploads pending records and stores the given time once the upload succeeded.
 */
class DelayedUploadTask implements Runnable {

    final LogUploader owner;
    /**
     * The time recorded when the upload was scheduled, not when it finished.
     */
    final long timestamp;

    DelayedUploadTask(LogUploader uploader, long timestamp) {
        owner = uploader;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            boolean success = owner.uploadBatch(false);
            // The time is stored only on success, so a failed or empty upload leaves the interval
            // check in uploadIfDue still due.
            if (success) {
                SdkConfig.getInstance(owner.context).setLastUploadTime(timestamp);
            }
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
    }
}
