/*
 * Implements extended channel functions for the Baidu channel: type 120 initializes the Baidu game
 * SDK from a splash activity, and type 105 queries the logged-in user's real-name and age status.
 * The 105 path issues two chained Baidu queries, maps the second result to an age bucket and hands
 * it to RealNameJson. RealNameJson records a derived age on the shared UserInfo, forwards it
 * through Extend and builds the JSON passed to the stored callback. The activity and callback live
 * in instance fields of the single shared adapter, so a later call replaces them.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied when the singleton is constructed, so it holds whatever ActivityAdapter.TAG is at
     * that moment, which is the empty string if onApplicationInit has not yet run.
     */
    private String tag = ActivityAdapter.TAG;
    private Activity mActivity = null;
    /**
     * Survives across calls and is only replaced when a non-null callback is passed, so a null
     * argument reuses the previous one.
     */
    private BaseCallBack mCallBack = null;
    /**
     * Holds the result code of the first authentication query; it is sent as the "other" string in
     * the result JSON.
     */
    private int onlineTime;

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }


    @Override
    public boolean isFunctionSupported(int type) {
        Log.d(tag, "isSupportedFunc");
        // Only types 105 and 120 report true; every other type is unsupported.
        switch (type) {
            case 105:  //防沉迷查询接口
                return true;
            case 120:   //初始化接口
                return true;
        }
        return false;
    }

    @Override
    public String callFunction(Activity activity, int type) {
        Log.d(tag, "callFunction");
        // Only type 120 does anything here, starting SDK init; the return value is always the
        // empty string.
        if (type == 120) {
            callBaiduInit(activity);
        }
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int type, Object... args) {
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int type, BaseCallBack callBack, Object... args) {
        // Unsupported types and a null activity return without invoking the callback at all.
        if (!isFunctionSupported(type) || activity == null)
            return;

        if (callBack != null) {
            mCallBack = callBack;
        }
        mActivity = activity;

        switch (type) {
            case 105: {  //防沉迷查询接口

                UserInfo uif = UserAdapter.getInstance().getUserInfo(mActivity);
                // Without a logged-in user the callback receives a failure instead of a query
                // being made.
                if (uif != null) {

                    BDGameSDK.queryLoginUserAuthenticateState(mActivity, new IResponse<Integer>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Integer extraData) {

                            onlineTime = resultCode;
                            // The same query is issued a second time; its extraData, not the first
                            // call's, decides the age mapping below.
                            BDGameSDK.queryLoginUserAuthenticateState(mActivity, new IResponse<Integer>() {
                                @Override
                                public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                                    // Mapping of extraData: 0 marks the user as not real-named and
                                    // keeps age -1; 1 and 3 give 0; 2 gives 18; 4 gives 8; 5 gives
                                    // 16; any other value leaves age -1 with realName true.
                                    boolean isRealName = true;
                                    int age = -1;
                                    Log.i(tag, "LoginUserAuth:resultCode" + resultCode + "==" + extraData + ":" + resultDesc);
                                    if (extraData == 0) {
                                        isRealName = false;
                                    }
                                    if (extraData == 1) {
                                        age = 0;
                                    }
                                    if (extraData == 2) {
                                        age = 18;
                                    }
                                    if (extraData == 3) {
                                        age = 0;
                                    }
                                    if (extraData == 4) {
                                        age = 8;
                                    }
                                    if (extraData == 5) {
                                        age = 16;
                                    }
                                    // A null JSON from RealNameJson is reported to the callback as
                                    // a failure.
                                    JSONObject jsonObject = RealNameJson(UserAdapter.getInstance().getUserInfo(mActivity).getUID(), age, isRealName, true, "" + onlineTime);
                                    if (mCallBack != null) {
                                        if (jsonObject != null) {
                                            String jsonStr = jsonObject.toString();
                                            Log.d(tag, jsonStr);
                                            mCallBack.onSuccess(jsonObject);
                                        } else {
                                            mCallBack.onFailed("实名认证查询结果失败");
                                        }

                                    }
                                }
                            });

                        }
                    });

                } else {
                    if (mCallBack != null) {
                        mCallBack.onFailed("用户未登录");
                    }
                }

            }
            break;
            case 120:
                // Type 120 is accepted here but does nothing; initialization goes through
                // callFunction instead.
                break;
        }
    }

    public void callBaiduInit(final Activity activity) {

        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();

        // channel_app_id must parse as a decimal int, otherwise parseInt throws
        // NumberFormatException before init starts.
        mBDGameSDKSetting.setAppID(Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_app_id")));
        mBDGameSDKSetting.setAppKey(AppConfig.getInstance().getConfigValue("channel_app_key"));
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

        // Any screenOrientation value other than "portrait", ignoring case, selects landscape.
        boolean isPortrait = AppConfig.getInstance().getConfigValue("screenOrientation").equalsIgnoreCase("portrait");
        mBDGameSDKSetting.setOrientation((isPortrait ? BDGameSDKSetting.Orientation.PORTRAIT : BDGameSDKSetting.Orientation.LANDSCAPE));


        BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Result 0 continues the splash, which requires the activity to be a
                // QuickSdkSplashActivity; -10 shows a toast posted to the UI thread; every other
                // code is ignored.
                switch (resultCode) {
                    case 0:
                        //初始化成功
                        Log.d(tag, "闪屏中初始化成功");
                        ((QuickSdkSplashActivity) activity).startSplash();
                        break;
                    case -10:
                        //参数异常，初始化失败
                        Log.d(tag, "闪屏中初始化失败，请检查参数");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "初始化失败，请检查参数", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Returns null when uid or other is null, when no user is logged in, or when a JSON put fails.
     * The uid argument only serves the null check: the uid in the JSON is read from the current
     * UserInfo.
     */
    public JSONObject RealNameJson(String uid, int age, boolean realName, boolean resumeGame, String other) {
        if (uid != null && other != null) {
            JSONObject json = new JSONObject();

            try {
                if (UserAdapter.getInstance().getUserInfo(mActivity) != null) {
                    UserInfo uif = UserAdapter.getInstance().getUserInfo(mActivity);
                    String uid_ = uif.getUID();
                    int setAge = -1;
                    // Converts the bucket to the age stored on UserInfo: 8 becomes 15, 16 becomes
                    // 17, 18 stays 18, 0 becomes 7, and anything else, including -1, stays -1. For
                    // example extraData 4 gives bucket 8, so UserInfo gets "15" while the JSON
                    // still reports 8.
                    if (age >= 0) {
                        switch (age) {
                            case 8:
                                setAge = 15;
                                break;
                            case 16:
                                setAge = 17;
                                break;
                            case 18:
                                setAge = 18;
                                break;
                            case 0:
                                setAge = 7;
                                break;
                        }
                    }
                    // The age and the real-name flag are written as strings onto the shared
                    // UserInfo before it is handed to the plugin call.
                    uif.setAge("" + setAge);
                    uif.setRealName("" + realName);
                    Extend.getInstance().callPlugin(mActivity, 10086, uif);
                    json.put("uid", uid_);
                    json.put("age", age);
                    json.put("realName", realName);
                    json.put("resumeGame", true);
                    json.put("other", other);
                } else {
                    return null;
                }
                return json;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The holder defers creation of the shared adapter to the first getInstance call.
     */
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }
}
