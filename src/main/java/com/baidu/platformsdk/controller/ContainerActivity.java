package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.platformsdk.ResultCallback;

/**
 * 界面容器：显示Intent中指定的第一个ViewController，关闭时把结果交给show传入的回调
 */
public class ContainerActivity extends Activity {

    public static final String KEY_CONTROLLER = "key_controller";

    /**
     * Static because an Intent cannot carry a callback; show sets it, and onCreate takes it and
     * clears it.
     */
    @SuppressWarnings("rawtypes")
    private static ResultCallback sCallback;

    private ViewControllerManager manager;

    /**
     * Opens the container with the controller class (constructor taking a ViewControllerManager);
     * the extras go into the Intent and are the first screen's Bundle. The callback gets the
     * result once the container closes, -20 when it closes without one.
     */
    @SuppressWarnings("rawtypes")
    public static void show(Context context, Class<? extends ViewController> controller, Bundle extras,
            ResultCallback callback) {
        Intent intent = new Intent(context, ContainerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(KEY_CONTROLLER, controller.getName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Taken by onCreate; one container is open at a time.
        sCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Must be read before the clear below; a container created later without show gets a null
        // callback.
        manager = new ViewControllerManager(this, container, sCallback);
        sCallback = null;
        try {
            // The named class needs a public constructor taking a ViewControllerManager; a missing
            // class or constructor ends in IllegalArgumentException.
            ViewController first = (ViewController) Class.forName(getIntent().getStringExtra(KEY_CONTROLLER))
                    .getConstructor(ViewControllerManager.class).newInstance(manager);
            // The whole extras, key_controller included, becomes the first screen's Bundle.
            manager.showNext(first, getIntent().getExtras());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    public void onBackPressed() {
        manager.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        manager.onScreenOrientationChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // The result is delivered as soon as finish is called, before onDestroy, on every close
        // path.
        manager.deliverResult();
    }

    @Override
    protected void onDestroy() {
        // Controllers are destroyed before the Activity itself.
        manager.onDestroy();
        super.onDestroy();
    }
}
