package com.quicksdk.apiadapter.baidu;

import android.content.Context;

import msa.DeviceIdSdk;

/**
 * Asks the device-id SDK for the oaid, vaid and aaid and hands them to the AppIdsUpdater.
 */
public class MiitHelper implements DeviceIdSdk.IdsListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // The ids do not come back from this call. They arrive later through onIds.
        DeviceIdSdk.getIds(cxt, this);
    }

    @Override
    public void onIds(String oaid, String vaid, String aaid) {
        // The three ids are passed on unchanged. The updater given to the constructor must not be
        // null.
        _listener.OnIdsAvalid(oaid, vaid, aaid);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }
}
