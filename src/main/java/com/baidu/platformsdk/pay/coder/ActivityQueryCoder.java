/*
 * Builds a request that sends only the access token and turns the reply into an
 * ActivityListResult. createActivityQuery sets the request mode and code and stores the token,
 * which buildParams later puts in the JSON body. On a zero response code, parseResponse collects
 * the activity entries and wraps the ActivityInfo object. As a side effect it stores the ad image
 * and ad URL through DeviceUtil, writing an empty string when either is absent so that an earlier
 * value is replaced. Non-zero codes return true without setting a value.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.DeviceUtil;
import com.baidu.platformsdk.utils.JsonUtils;

public class ActivityQueryCoder extends AsyncRequest<ActivityListResult> {

    /** 请求参数 */
    private String accessToken;

    /**
     * Private, so instances come only from createActivityQuery, which sets the request code and
     * mode.
     */
    private ActivityQueryCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    /**
     * 查询和我相关的活动列表
     */
    public static ActivityQueryCoder createActivityQuery(Context context, String accessToken) {
        ActivityQueryCoder instance = new ActivityQueryCoder(context, SdkConfig.BASE_URL,
                RequestParams.create());

        instance.setRequestMode(4);
        instance.setRequestCode((short) 374);
        instance.accessToken = accessToken;
        return instance;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean parseResponse(RequestParams headers, int respCode,
            CoderResult<String, ActivityListResult> result, JSONObject body) {
        if (respCode == 0) {
            ActivityListResult listResult = new ActivityListResult();

            final String activityListKey = "ActivityList";
            JSONArray activityArray = JsonUtils.getArray(body, activityListKey);
            // When the reply has no ActivityList array, the list stays null, and
            // getValidActivities then returns null.
            if (activityArray != null) {
                List<ActivityItem> activityList = new ArrayList<ActivityItem>();

                for (int i = 0; i < activityArray.length(); i++) {
                    JSONObject activityObj = activityArray.optJSONObject(i);
                    if (activityObj != null) {
                        final String activityIdKey = "ActivityId";
                        String activityId = JsonUtils.getString(activityObj, activityIdKey);
                        // Entries that are not objects or that lack an ActivityId are skipped
                        // rather than failing the parse. The id goes into the inherited item id,
                        // and the message and URL go into the name and URL.
                        if (!TextUtils.isEmpty(activityId)) {
                            final String activityMsgKey = "ActivityMsg";
                            String activityMsg = JsonUtils.getString(activityObj, activityMsgKey);

                            final String activityUrlKey = "ActivityUrl";
                            String activityUrl = JsonUtils.getString(activityObj, activityUrlKey);
                           

                            ActivityItem ai = new ActivityItem();
                            ai.setItemId(activityId);
                            ai.setName(activityMsg);
                            ai.setUrl(activityUrl);
                            activityList.add(ai);
                        }
                    }
                }

                listResult.setActivityList(activityList);
            }
            
            //活动行动信息
            JSONObject activityInfo = JsonUtils.getJSONObject(body, "ActivityInfo");
            listResult.setActivityInfo(activityInfo);
            //广告图片
            final String adImgkey = "AdImg";
            String adImg = JsonUtils.getString(body, adImgkey);
            // An empty string is saved when no image is given, so an ad image from an earlier
            // reply is not kept.
            if(!TextUtils.isEmpty(adImg)){
                DeviceUtil.saveAdImage(getContext(), adImg);
            }else{
                DeviceUtil.saveAdImage(getContext(), "");
            }
            
            // 广告的地址
            final String adUrlkey = "AdUrl";
            String adUrl = JsonUtils.getString(body, adUrlkey);
            if (!TextUtils.isEmpty(adUrl)) {
                // A question mark is appended when the URL contains none. For example, "ad/page"
                // is saved as "ad/page?", while "ad/page?x=1" is saved unchanged.
                if(!adUrl.contains("?")) {
                    StringBuffer adUrlS = new StringBuffer(adUrl);
                    adUrlS.append("?");
                    DeviceUtil.saveAdUrl(getContext(), adUrlS.toString());
                }else {
                    DeviceUtil.saveAdUrl(getContext(), adUrl);
                }
            } else {
                DeviceUtil.saveAdUrl(getContext(), "");
            }

            result.value = listResult;
        }

        // Returns true for any response code; only code zero sets a value.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected JSONObject buildParams(RequestParams headers) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", accessToken);

        return obj;
    }

    /** {@inheritDoc} */
    @Override
    protected String getUrl() {
        // Prefers the configured base URL and falls back to the URL held by the superclass when it
        // is empty.
        if (!TextUtils.isEmpty(SdkConfig.BASE_URL)) {
            return SdkConfig.BASE_URL;
        }

        return super.getUrl();
    }
}
