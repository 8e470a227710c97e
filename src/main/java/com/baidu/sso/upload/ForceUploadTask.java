package com.baidu.sso.upload;

import com.baidu.sso.util.SdkUtils;

/**
 * Uploads pending type-1 records right away.
 */
class ForceUploadTask implements Runnable {

    /**
     * Receives the batch call directly, unlike UploadTask, which goes through the singleton.
     */
    final LogUploader owner;

    ForceUploadTask(LogUploader uploader) {
        owner = uploader;
    }

    @Override
    public void run() {
        // Catches everything so a failure cannot escape onto the worker handler's thread.
        try {
            owner.uploadBatch(true);
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
    }
}
