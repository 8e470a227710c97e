/*
 * Passes an authorization request on to an external app. authLogin stores the caller's callback in
 * a static field and starts this activity. onCreate takes that callback, checks the client id,
 * scope and response type extras, and starts the external authorization screen for a result.
 * onActivityResult maps the code and description that come back onto the callback. CallbackWrapper
 * makes each report also finish this activity.
 */
package com.baidu.platformsdk.kkauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

public class KKAuthActivity extends Activity {

    public static final String KEY_CLIENT_ID = "key_client_id";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_RESPONSE_TYPE = "key_response_type";
    public static final String KEY_PKG_NAME = "key_pkg_name";

    private CallbackWrapper callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no stored callback, as when the activity starts without authLogin or after the
        // callback was already taken, there is nothing to report to, so the activity closes at
        // once.
        if (sCallback == null) {
            finish();
            return;
        }
        callback = CallbackWrapper.wrap(this, sCallback);
        // Cleared right after wrapping, so a later launch cannot reuse this callback and the
        // static field stops holding it.
        sCallback = null;
        String clientId = null;
        String scope = null;
        String responseType = null;
        if (getIntent() != null) {
            clientId = getIntent().getStringExtra(KEY_CLIENT_ID);
            scope = getIntent().getStringExtra(KEY_SCOPE);
            responseType = getIntent().getStringExtra(KEY_RESPONSE_TYPE);
        }
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(scope) || TextUtils.isEmpty(responseType)) {
            // Code 1 is the error code used throughout this class; the wrapper then finishes the
            // activity.
            callback.onCallback(1, "params can not be null.");
        } else {
            Log.i("KKAuth", "KKAuthActivity:" + clientId + "-" + scope + "-" + responseType);
            startAuthLogin(clientId, scope, responseType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            callback.onCallback(1, "unknow error.");
            return;
        }

        int result = 0;
        // A missing resultCode extra defaults to 1, the same code used for errors.
        int rs = data.getIntExtra("resultCode", 1);

        // Only 1 and 2 pass through unchanged; any other returned code becomes 0.
        switch (rs) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                break;
        }

        String resultDes = data.getStringExtra("resultDes");
        callback.onCallback(result, resultDes);
    }

    private void startAuthLogin(String clientId, String scope, String responseType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.kk.bridetra", "com.kk.bridetra.ui.activitys.AccreditActivity"));
            // The caller's package name and the three request values go to the external activity
            // under the same keys this activity reads.
            intent.putExtra(KEY_PKG_NAME, getPackageName());
            intent.putExtra(KEY_CLIENT_ID, clientId);
            intent.putExtra(KEY_SCOPE, scope);
            intent.putExtra(KEY_RESPONSE_TYPE, responseType);

            startActivityForResult(intent, 1);
        } catch (Exception e) {
            // If no app provides that component, startActivityForResult throws
            // ActivityNotFoundException, and its message goes to the callback with code 1.
            callback.onCallback(1, e.getMessage());
        }
    }

    private static class CallbackWrapper {

        private Activity activity;
        private KKAuthCallback cpCallback;

        public static CallbackWrapper wrap(Activity activity, KKAuthCallback callback) {
            CallbackWrapper wrapper = new CallbackWrapper();
            wrapper.activity = activity;
            wrapper.cpCallback = callback;
            return wrapper;
        }

        /**
         * Reports to the caller's callback first, then finishes the activity unless it is already
         * finishing.
         */
        public void onCallback(int code, String authCode) {
            cpCallback.onCallback(code, authCode);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Hand-off slot between authLogin and onCreate. It holds one waiting callback, so a second
     * authLogin before onCreate replaces the first.
     */
    private static KKAuthCallback sCallback;

    public static void authLogin(Activity context, String clientId, String scope, String responseType, KKAuthCallback callback) {
        Intent intent = new Intent(context, KKAuthActivity.class);
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_SCOPE, scope);
        intent.putExtra(KEY_RESPONSE_TYPE, responseType);
        sCallback = callback;
        context.startActivity(intent);
    }

}
