/*
 * Binds a pay flow to one channel code: the flow is ready only when the group's ranges contain a
 * channel with that code, and that channel then becomes the selected channel used by later payment
 * steps.
 */
package com.baidu.platformsdk.pay.channel.flow;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.utils.LogUtils;

public abstract class NamedPayChannel extends PayFlow {

    private String channelName;

    public NamedPayChannel(String channelName) {
        this.channelName = channelName;
    }

    @Override
    protected boolean checkChannelReady() {
        PayChannel<?> channel = findChannel(channelName);
        if (channel == null) {
            return false;
        }
        selectedChannel = channel;
        LogUtils.debug(getClass().getSimpleName(), "paychannel ok");
        return true;
    }

}
