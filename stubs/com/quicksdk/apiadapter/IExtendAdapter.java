/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    boolean isFunctionSupported(int type);

    String callFunction(Activity activity, int type);

    void callFunctionWithParams(Activity activity, int type, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int type, BaseCallBack callBack, Object... args);
}
