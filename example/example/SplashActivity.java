package example;

import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.apiadapter.baidu.ActivityAdapter;
import com.quicksdk.apiadapter.baidu.ExtendAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Host example: the splash fills the channel config as the host would, then has the channel SDK
 * initialised (extend type 120); on success the adapter calls startSplash, which opens the game.
 */
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig config = AppConfig.getInstance();
        // These values are written before onApplicationInit and the extend call, which both run
        // after them.
        config.addConfigValue("quicksdk_channel_name", "baidu");
        config.addConfigValue("channel_type", "22");
        // The app ID and key are filled only when no app ID is set, so a value set earlier is
        // kept.
        if (config.getConfigValue("channel_app_id") == null) {
            config.addConfigValue("channel_app_id", "10001");
            config.addConfigValue("channel_app_key", "example_key");
        }
        config.addConfigValue("screenOrientation", "portrait");
        ActivityAdapter.getInstance().onApplicationInit(getApplicationContext());
        ExtendAdapter.getInstance().callFunction(this, 120);
    }

    @Override
    public void startSplash() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
