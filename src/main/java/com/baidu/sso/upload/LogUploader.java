package com.baidu.sso.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.db.RecordDatabase;
import com.baidu.sso.model.LogRecord;
import com.baidu.sso.net.HttpBase;
import com.baidu.sso.net.RequestHelper;
import com.baidu.sso.util.CryptoUtils;
import com.baidu.sso.util.DeviceUtils;
import com.baidu.sso.util.HashUtils;
import com.baidu.sso.util.SdkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the lifecycle of log records: persisting, uploading, and removing uploaded ones.
 */
public class LogUploader extends HttpBase {

    private static volatile LogUploader instance;

    Context context;
    private RequestHelper requestHelper;
    private PayloadBuilder payloadBuilder;
    /**
     * Counts realtime records inserted since the last forced upload; it is reset only when that
     * upload is allowed and posted.
     */
    private int pendingCount = 0;
    private int counter = 0;

    private LogUploader(Context context, Handler handler) {
        super(context, handler);
        this.context = context;
        requestHelper = RequestHelper.getInstance(context);
        payloadBuilder = new PayloadBuilder();
    }

    /**
     * Schedule an immediate upload of the current queue.
     */
    public void uploadNow() {

        if (!SdkUtils.isAllowed(context)) {
            return;
        }

        UploadWorker.getHandler().post(new UploadTask(this));
    }

    /**
     * Schedules an upload once the configured interval has passed.
     */
    public void uploadIfDue() {
        long lastUpload = SdkConfig.getInstance(context).getLastUploadTime();
        long interval = SdkConfig.getInstance(context).getUploadInterval() * SdkUtils.intervalUnitMillis;
        long now = System.currentTimeMillis();

        // A negative interval or a clock moved back can make this difference negative, which also
        // returns early.
        if (now - lastUpload < interval) {
            return;
        }

        int network = SdkUtils.getNetworkType(context);
        // A network type of 0 means no upload is possible here, so nothing is scheduled.
        if (network == 0) {
            return;
        }
        if (!SdkUtils.isAllowed(context)) {
            return;
        }

        UploadWorker.getHandler().post(new DelayedUploadTask(this, now));
    }

    /**
     * Persist a realtime record and force-upload when the threshold is reached.
     */
    public synchronized void addRealTimeRecord(String sections, String message, int recordType) {
        try {
            LogRecord record = payloadBuilder.buildRecord(context, sections, message, recordType, 1);

            if (record != null) {
                ++pendingCount;
                RecordDatabase.getInstance(context).insert(record);
                // Forces an upload every second record. If uploads are not allowed the count keeps
                // growing, and the next allowed insert triggers one.
                if (pendingCount >= 2) {
                    if (SdkUtils.isAllowed(context)) {
                        pendingCount = 0;
                        UploadWorker.getHandler().post(new ForceUploadTask(this));
                    }
                }
            }
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
    }

    public static LogUploader getInstance(Context context) {
        // Double-checked locking relies on the volatile field. Only the first caller's context is
        // ever kept.
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader(context, null);
                }
            }
        }
        return instance;
    }

    boolean uploadBatch(boolean uploadRealtime) {
        try {
            int network = SdkUtils.getNetworkType(context);
            String levels;
            boolean useQuota;
            if (network == 2) {
                useQuota = false;
                if (uploadRealtime) {
                    levels = "1";
                } else {
                    levels = "1,2";
                }
            } else if (network == 1) {
                // Uploads on this network count against the upload size limit
                useQuota = true;
                if (uploadRealtime) {
                    levels = "1";
                } else {
                    levels = "1,2";
                }
            } else {
                return false;
            }

            ArrayList<LogRecord> records;
            if (useQuota) {
                records = RecordDatabase.getInstance(context).queryRecordsWithQuota(levels);
                // When the period key changes, the byte count is reset. This happens after the
                // query, so the limit for this batch uses the reset count.
                String oldPeriod = SdkConfig.getInstance(context).getQuotaPeriod();
                String newPeriod = SdkUtils.currentPeriodKey();
                if (!TextUtils.isEmpty(newPeriod) && !newPeriod.equals(oldPeriod)) {
                    SdkConfig.getInstance(context).setQuotaPeriod(newPeriod);
                    SdkConfig.getInstance(context).setUploadedBytes(0L);
                }
            } else {
                records = RecordDatabase.getInstance(context).queryRecords(levels);
            }

            if (records == null || records.size() == 0) {
                return false;
            }

            long loggedBefore = SdkConfig.getInstance(context).getUploadedBytes();
            int totalFetched = records.size();
            // Example: a limit of 5 MB gives 5 * 1024 * 1024 = 5242880. The multiply is done in
            // long, so large limits cannot overflow int.
            long uploadLimit = (long) SdkConfig.getInstance(context).getUploadLimitMb() * 1024 * 1024;
            JSONArray sections = new JSONArray();
            ArrayList<LogRecord> included = new ArrayList<>();

            for (int i = 0; i < totalFetched; i++) {
                LogRecord record = records.get(i);
                if (record == null) {
                    continue;
                }
                String payloadJson = record.getContent();

                if (useQuota) {
                    // Stops at the first record that would pass the limit, so the records after it
                    // wait for a later batch even if they are small.
                    if (payloadJson.length() + loggedBefore > uploadLimit) {
                        break;
                    }
                    loggedBefore += payloadJson.length();
                }

                // Content that fails to parse is logged and left out of sections, yet it is still
                // added to included, so it gets deleted after a successful send.
                appendRecord(sections, payloadJson);

                included.add(record);
            }

            // Every record can fail to parse, or the first one can already pass the limit; either
            // way there is nothing to send.
            if (sections.length() == 0) {
                return false;
            }

            boolean uploadOk = sendToServer(sections.toString());
            if (uploadOk) {
                // Records are deleted only after the server accepts the batch, so a failed send
                // keeps them for a retry.
                RecordDatabase.getInstance(context).delete(included);
                if (useQuota) {
                    long loggedAgain = SdkConfig.getInstance(context).getUploadedBytes();
                    // Adds the length of the whole JSON array, which is not the same as the
                    // per-record sum checked in the loop above.
                    loggedAgain += sections.toString().length();
                    SdkConfig.getInstance(context).setUploadedBytes(loggedAgain);
                }
            }
            return uploadOk;
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
        return false;
    }

    private JSONArray appendRecord(JSONArray payloads, String payloadJson) {
        try {
            payloads.put(new JSONObject(payloadJson));
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }

        return payloads;
    }

    private boolean sendToServer(String dataContent) {
        if (TextUtils.isEmpty(dataContent)) {
            return false;
        }
        boolean ok = false;
        try {
            String checkContent = HashUtils.hash(DeviceUtils.getDeviceToken(context));
            byte[] key = SdkUtils.generateKey();
            // The same key encrypts the check value and, below, the body.
            byte[] sealedCheck = CryptoUtils.encrypt(key, checkContent.getBytes());
            String encodedCheck = Base64.encodeToString(sealedCheck, Base64.DEFAULT);
            checkContent = URLEncoder.encode(encodedCheck);

            String url = requestHelper.buildUrl("p/1/r", checkContent);
            byte[] encodedData = requestHelper.encodeBody(key, dataContent);
            if (encodedData == null) {
                return false;
            }

            try {
                String response = post(url, encodedData);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int status = responseObj.getInt("response");
                        // Only a response field equal to 1 counts as success. Missing fields and
                        // bad JSON are logged and count as failure.
                        if (status == 1) {
                            ok = true;
                        }
                    } catch (Throwable t) {
                        SdkUtils.logError(t);
                    }
                }
            } catch (Throwable tt) {
                SdkUtils.logError(tt);
            }
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }

        return ok;
    }
}
