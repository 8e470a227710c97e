package com.baidu.platformsdk.pay.channel;

import java.util.List;

//渠道列表，包含最近使用的渠道和喜豆渠道
public class PayChannelList {
    /**
     * Taken out of channels, so it does not appear twice in the list shown.
     */
    private PayChannel2 lastUsed; //最近使用
    private PayChannel2 beanChannel; //喜豆充值

    /**
     * Holds what remains after filtering and after the last-used and bean channels have been
     * removed.
     */
    private List<PayChannel2> channels; //所有渠道

    public PayChannel2 getLastUsed() {
        return lastUsed;
    }
    public void setLastUsed(PayChannel2 lastUsed) {
        this.lastUsed = lastUsed;
    }
    public PayChannel2 getBeanChannel() {
        return beanChannel;
    }
    public void setBeanChannel(PayChannel2 beanChannel) {
        this.beanChannel = beanChannel;
    }

    public List<PayChannel2> getChannels() {
        return channels;
    }
    public void setChannels(List<PayChannel2> channels) {
        this.channels = channels;
    }
}
