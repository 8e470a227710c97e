/*
 * Asks for the app's permissions through PermissionUtil as soon as this activity is created. It
 * forwards the system's permission and activity results back to that helper. When the helper
 * reports the outcome, it is handed to the static listener and the activity finishes. Call
 * setCallBack before starting the activity, or the outcome is dropped.
 */
package com.bridetra.platform.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.util.PermissionUtil;

public class GamePermissionActivity extends Activity {

    private final int REQUEST_PERMISSION_CODE = 10002;

    private PermissionUtil mPermissionUtil;
    /**
     * Static so a caller can register it before any instance exists; it stays set for later
     * instances until replaced.
     */
    private static PermissionUtil.OnApplyPermissionListener callBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermission();
    }

    private void requestPermission() {
        mPermissionUtil = new PermissionUtil(this);
        mPermissionUtil.setOnApplyPermissionListener(new PermissionUtil.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission(boolean hasPermission) {
                if(callBack !=null){
                    callBack.onAfterApplyAllPermission(hasPermission);
                }
                // Finishes whatever the outcome and whether or not a listener is set, so this
                // empty screen never lingers.
                finish();
            }
        });

        mPermissionUtil.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mPermissionUtil is created in onCreate, so it is already set when the system delivers a
        // result here.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionUtil.onActivityResult(requestCode, resultCode, data);
    }

    public static void setCallBack(PermissionUtil.OnApplyPermissionListener listener){
        callBack = listener;
    }
}
