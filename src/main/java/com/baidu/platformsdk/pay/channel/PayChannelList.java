/*
 * Result of PayChannelFilter.loadChannels, which keeps the last used group and the BaiduBeanPay
 * group apart from the remaining channels; either of the two may be null when no such group was
 * found.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.List;

//渠道列表，包含最近使用的渠道和喜豆渠道
public class PayChannelList {
    private PayChannelGroup lastUsed; //最近使用
    private PayChannelGroup beanChannel; //喜豆充值

    private List<PayChannelGroup> channels; //所有渠道

    public PayChannelGroup getLastUsed() {
        return lastUsed;
    }
    public void setLastUsed(PayChannelGroup lastUsed) {
        this.lastUsed = lastUsed;
    }
    public PayChannelGroup getBeanChannel() {
        return beanChannel;
    }
    public void setBeanChannel(PayChannelGroup beanChannel) {
        this.beanChannel = beanChannel;
    }

    public List<PayChannelGroup> getChannels() {
        return channels;
    }
    public void setChannels(List<PayChannelGroup> channels) {
        this.channels = channels;
    }
}
