/*
 * Fetches the payment channel configuration from the network, caches the returned JSON, and turns
 * it into channel groups for callers. refreshConfig queues a task that requests the config and
 * records the given version only when the response succeeds, is non-null and is saved.
 * loadChannels queues a task that reads the cached JSON first and falls back to a network request
 * when nothing is cached. Both tasks pick the storage key from SdkConfig.isCloudGame at the moment
 * they save or load, which keeps cloud and local configs apart. The version is kept through
 * DeviceUtil and read back as an int.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.AccountConfigBase;
import com.baidu.platformsdk.net.NetworkManager;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.coder.PaymentChannelCoder;
import com.baidu.platformsdk.utils.DeviceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the payment channel configuration as JSON under one of two keys, chosen by
 * SdkConfig.isCloudGame, and records the version that config was saved at.
 */
public class ChannelConfigManager extends AccountConfigBase {
    private static final String LOCAL_CONFIG_KEY = "bdp_pay";
    private static final String CLOUD_CONFIG_KEY = "bdp_pay_cloud";

    /**
     * Parses the version written by saveVersion; text that fails to parse, such as null or
     * non-numeric text, lands in the empty catch and yields 0, the same value LoadChannelsTask
     * writes when the cache is empty.
     */
    protected int getStoredVersion(Context context) {
        String storedVersion = DeviceUtil.getPayConfigVersion(context);

        int version = 0;
        try {
            version = Integer.parseInt(storedVersion);
        } catch (Exception ex) {
        }

        return version;
    }

    protected void saveVersion(Context context, String version) {
        DeviceUtil.setPayConfigVersion(context, version);
    }

    /**
     * The version is written only after the fetched config has been stored, so a failed request
     * leaves the previously recorded version in place.
     */
    public void refreshConfig(Context context, String version) {
        runTask(new SaveConfigTask(context, version));
    }

    /**
     * The callback gets result 0 with the parsed groups, or Integer.MIN_VALUE with null data when
     * the cache is empty and the network request then fails.
     */
    public void loadChannels(
            Context context,
            ResultCallback<List<PayChannelGroup>> callback) {
        runTask(new LoadChannelsTask(context, callback));
    }

    /**
     * saveConfig and loadConfig both read SdkConfig.isCloudGame on every call, so changing that
     * flag between a save and a load makes the load look under the other key.
     */
    private static boolean saveConfig(Context context, JSONObject json) {
        if (SdkConfig.isCloudGame) return saveJsonConfig(context, json, CLOUD_CONFIG_KEY);
        else return saveJsonConfig(context, json, LOCAL_CONFIG_KEY);
    }

    private static JSONObject loadConfig(Context context) {
        if (SdkConfig.isCloudGame) return loadJsonConfig(context, CLOUD_CONFIG_KEY);
        else return loadJsonConfig(context, LOCAL_CONFIG_KEY);
    }

    private class SaveConfigTask implements Runnable {

        SaveConfigTask(Context context, String version) {
            mVersion = version;
            mContext = context;
        }

        @Override
        public void run() {
            sendRequest();
        }

        private void sendRequest() {
            PaymentChannelCoder op = PaymentChannelCoder.create(mContext);
            NetworkManager.getInstance().request(op, new ResultCallback() {

                @Override
                public void onCallback(int result, String message, Object obj) {
                    handleSaveResponse(result, message, (JSONObject) obj);
                }

                public void handleSaveResponse(
                        int result, String message, JSONObject json) {
                    // Order matters here: the version is recorded only after the JSON is stored,
                    // so the stored version never refers to a config that was not saved; a
                    // non-zero result or a null body stores nothing.
                    if (result == 0 &&
                        json != null &&
                        saveConfig(mContext, json)) {
                        saveVersion(mContext, mVersion);
                    }
                }
            });
        }

        private Context mContext;
        private String mVersion;
    }

    private class LoadChannelsTask implements Runnable {

        LoadChannelsTask(
                Context context,
                ResultCallback<List<PayChannelGroup>> callback) {

            mCallback = callback;
            mContext = context;
        }

        @Override
        public void run() {
            JSONObject json = loadConfig(mContext);
            // A null result means no config is stored under the current key; the task then answers
            // the callback from the network response instead of straight away.
            if (json == null) {
                saveVersion(mContext, "0");//清空版本号，以从服务器重新加载
                sendRequest();
            } else {
                deliverChannels(json);
            }
        }

        private void sendRequest() {
            PaymentChannelCoder op = PaymentChannelCoder.create(mContext);
            NetworkManager.getInstance().request(op, new ResultCallback() {
                @Override
                public void onCallback(int result, String message, Object obj) {
                    handleLoadResponse(result, message, (JSONObject) obj);
                }

                public void handleLoadResponse(
                        int result, String message, JSONObject json) {
                    // On success the JSON is cached and delivered, and the return value of
                    // saveConfig does not affect delivery; any other outcome reports
                    // Integer.MIN_VALUE with no message or data, which PayChannelFilter treats as
                    // a load failure because the list is null.
                    if (result == 0 && json != null) {
                        saveConfig(mContext, json);
                        deliverChannels(json);
                    } else {
                        mCallback.onCallback(Integer.MIN_VALUE, null, null);
                    }
                }
            });
        }

        /**
         * Uses a fresh PaymentChannelParser each time and reports result 0 on this path, whether
         * the JSON came from the cache or the network.
         */
        private void deliverChannels(JSONObject json) {
            PaymentChannelParser parser = new PaymentChannelParser();
            List<PayChannelGroup> channels = parser.parseChannels(mContext, json);
            mCallback.onCallback(0, null, channels);
        }

        private Context mContext;
        private ResultCallback<List<PayChannelGroup>> mCallback;
    }
}
