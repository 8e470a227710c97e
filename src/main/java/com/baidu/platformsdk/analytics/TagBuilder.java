package com.baidu.platformsdk.analytics;

import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 统计点：编号和可选的结果
 */
public class TagBuilder {

    private final int id;
    /**
     * Stays null until a result is set, and toString then leaves out the ":1"/":0" part.
     */
    private Boolean success;
    private String detail;

    private TagBuilder(int id) {
        this.id = id;
    }

    public static TagBuilder create(int id) {
        return new TagBuilder(id);
    }

    public TagBuilder withResult(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * mark and setSuccess do exactly what withResult does.
     */
    public TagBuilder mark(boolean success) {
        return withResult(success);
    }

    public TagBuilder setSuccess(boolean success) {
        return withResult(success);
    }

    /**
     * Sets the detail and the result together; only PayStatus.success counts as success.
     */
    public TagBuilder withPay(PayStatus status, String message, String channelName) {
        this.detail = ":" + status.name() + ":" + channelName + ":" + message;
        return withResult(status == PayStatus.success);
    }

    @Override
    public String toString() {
        // With id 12: no result gives "12", success "12:1", failure "12:0"; withPay(success, "ok",
        // "wx") gives "12:1:success:wx:ok".
        String tag = success == null ? String.valueOf(id) : id + (success ? ":1" : ":0");
        return detail == null ? tag : tag + detail;
    }
}
