/*
 * Holds one payment channel as parsed from the config: id, code, display label, priority, offer
 * text, mark type, and the amount ranges that PayChannelFilter tests. Several accessors are
 * aliases over the same field (getType and getId, getName and getLabel, getChannels and
 * getRanges), so setting one field changes what both of its getters return.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.ArrayList;
import java.util.List;

//包含多个范围信息的支付渠道
public class PayChannelGroup {
    private String id;//本渠道ID
    private String code;//本渠道代码
    private List<PayChannel<?>> ranges; //支持的各面额范围
    private String label;//显示名称
    private int priority = 0; //渠道优先级
    private String offerDesc;//优惠描述
    private int markType;//活动类型 0-4

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getType() { return id; }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<PayChannel<?>> getRanges() {
        return ranges;
    }
    public void setRanges(List<PayChannel<?>> ranges) {
        this.ranges = ranges;
    }
    /**
     * Wraps the given list in a new ArrayList, whereas setRanges keeps the caller's list object
     * itself.
     */
    public void setChannels(List<? extends PayChannel<?>> channels) { setRanges(new ArrayList<PayChannel<?>>(channels)); }
    public List<PayChannel<?>> getChannels() { return ranges; }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getName() { return label; }

    public String getOfferDesc() {
        return offerDesc;
    }
    public void setSpecialOfferDesc(String offerDesc) {
        this.offerDesc = offerDesc;
    }

    public int getMarkType() {
        return markType;
    }
    public void setActionType(int markType) {
        this.markType = markType;
    }
}
