package com.baidu.sso.upload;

import com.baidu.sso.util.SdkUtils;

/**
 * Uploads pending type-1 records through the singleton uploader.
 */
class UploadTask implements Runnable {

    final LogUploader owner;

    UploadTask(LogUploader uploader) {
        owner = uploader;
    }

    @Override
    public void run() {
        try {
            // Uses the singleton rather than owner; both are the same object when owner came from
            // getInstance.
            LogUploader.getInstance(owner.context).uploadBatch(true);
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
    }
}
