/*
 * Application subclass for the Baidu channel that initializes the Baidu game SDK while the base
 * context is being attached, before onCreate, and then starts a device-identifier lookup in
 * onCreate. When identifiers arrive, the OAID is saved into the shared AppConfig as "channel_oaid"
 * for other code to read.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.quicksdk.utility.AppConfig;

public class ChannelApplication extends Application {

    /**
     * Kept in a static field so the helper stays referenced after initMsa returns.
     */
    private static MiitHelper miit = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("channel.baidu ", "attachBaseContext: 还没有初始化application");
        BDGameSDK.initApplication(this);
        Log.d("channel.baidu ", "attachBaseContext: 已经初始化application");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMsa(this);
    }

    public static void initMsa(Application application) {
        try {
            MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String vaid, String aaid) {
                    Log.d("channel.", "oaid: " + oaid + "   vaid: " + vaid + "   aaid:" + aaid);
                    AppConfig.getInstance().addConfigValue("channel_oaid", oaid);
                }
            };

            miit = new MiitHelper(_listener);
            miit.getDeviceIds(application);
        } catch (Exception e) {
            Log.e("channel.", "init MSA  Erro: " + e.toString());
            e.printStackTrace();
        }
    }


}
