/*
 * Requests the activity list for an access token and turns the response into an ActivityInfo.
 * create sets the encrypt type and interface id, and buildParams sends the token. parseResponse
 * then validates ActionType, optionally parses ActionInfo, and collects each activity's name and
 * URL.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListRequest extends AsyncRequest<ActivityInfo> {
	private String accessToken;

	public static ActivityListRequest create(Context context, String accessToken) {
		ActivityListRequest request = new ActivityListRequest(context,
				SdkConfig.payUrl, RequestParams
						.create());

		request.setEncryptType(4);
		request.setInterfaceId((short) 308);

		request.accessToken = accessToken;
		return request;
	}

	private ActivityListRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
	}
	
	@Override
	protected String getUrl() {
		// Prefers the current SdkConfig.payUrl and falls back to the base URL when it is empty.
		if (!TextUtils.isEmpty(SdkConfig.payUrl)) {
			return SdkConfig.payUrl;
		}
		return super.getUrl();
	}

	@Override
	protected boolean parseResponse(RequestParams reqParams, int resultCode,
			CoderResult<String, ActivityInfo> result, JSONObject body) {
		// Parsing happens only when resultCode is 0; any other value leaves data unset and
		// returns true.
		if (resultCode == 0) {
			ActivityInfo activityInfo = new ActivityInfo();
			// A missing or empty ActionType fails the whole parse with a missing-field error.
			String temp = JsonUtils.getString(body, "ActionType");
			if (TextUtils.isEmpty(temp)) {
				result.error = missingFieldMessage("ActionType");
				return false;
			}
			try {
				int actionType = Integer.parseInt(temp);
				// Values 0 through 4 are kept as they are. Any other number, such as 7, is stored
				// as 0, while a non-numeric string such as "abc" throws and yields an
				// invalid-field error.
				switch (actionType) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					activityInfo.setActionType(actionType);
					break;
				default:
					// 未知的类型按 0 处理
					activityInfo.setActionType(0);
					break;
				}
			} catch (Exception e) {
				result.error = invalidFieldMessage("ActionType");
				return false;
			}

			temp = JsonUtils.getString(body, "ActionInfo");
			if (!TextUtils.isEmpty(temp)) {
				ActionInfo actionInfo = ActionInfo.parse(temp);
				activityInfo.setActionInfo(actionInfo);
			}

			// A missing or non-array ActivityList still yields an empty list, so activities is
			// never null once parsing succeeds.
			JSONArray array = body.optJSONArray("ActivityList");
			List<AccountItem> activities = new ArrayList<AccountItem>(2);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped, but an object with an empty
					// ActivityName aborts the parse and discards every activity gathered so far.
					if (obj != null) {
						String name = JsonUtils.getString(obj, "ActivityName");
						if (TextUtils.isEmpty(name)) {
							result.error = invalidFieldMessage(
									"ActivityName");
							return false;
						}
						String url = JsonUtils.getString(obj, "ActivityUrl");
						AccountItem activity = new AccountItem();
						activity.setName(name);
						activity.setUrl(url);
						activities.add(activity);
					}
				}
			}
			activityInfo.setActivities(activities);
			result.data = activityInfo;
		}
		return true;
	}

	@Override
	protected JSONObject buildParams(RequestParams params) throws JSONException {
		JSONObject paramObj = new JSONObject();
		paramObj.put("AccessToken", accessToken);
		return paramObj;
	}
}
