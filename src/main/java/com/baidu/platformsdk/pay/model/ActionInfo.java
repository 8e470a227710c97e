package com.baidu.platformsdk.pay.model;

import org.json.JSONObject;

/**
 * 服务端下发的客户端 action，支付时原样以 ActionInfo 回传。
 */
public class ActionInfo {
    /**
     * Starts empty, but parse(null) stores null, so toString can then return null.
     */
    private String action = "";

    public static ActionInfo parse(String action) {
        ActionInfo info = new ActionInfo();
        info.action = action;
        return info;
    }

    public static ActionInfo parseVoucherAction(String action) { return parse(action); }

    public static ActionInfo parseKudianAction(String action) { return parse(action); }

    /**
     * A null JSON object gives a null ActionInfo, not an empty one.
     */
    public static ActionInfo fromJson(JSONObject json) {
        return json == null ? null : parse(json.toString());
    }

    public void setAction(ActionInfo info) {
        this.action = info.action;
    }

    @Override
    public String toString() {
        return action;
    }
}
