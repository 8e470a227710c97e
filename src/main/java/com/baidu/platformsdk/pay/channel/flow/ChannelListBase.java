/*
 * Treats the flow as ready whenever its channel group lists at least one channel range; it does
 * not select a channel.
 */
package com.baidu.platformsdk.pay.channel.flow;

public abstract class ChannelListBase extends PayFlow {

    @Override
    protected boolean checkChannelReady() {
        int channelCount = channelGroup.getRanges().size();
        if (channelCount > 0) {
            return true;
        }
        return false;
    }

}
