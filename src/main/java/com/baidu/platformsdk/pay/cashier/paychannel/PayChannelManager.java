package com.baidu.platformsdk.pay.cashier.paychannel;

import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.PayChannelList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台可选的渠道组：最近使用的在前，其余按配置顺序
 */
public class PayChannelManager {

    private List<PayChannelGroup> payGroups = new ArrayList<PayChannelGroup>();

    public PayChannelManager(PayChannelList channelList) {
        // The last-used group goes first. addAll then appends every configured group in order, and
        // nothing is removed.
        if (channelList.getLastUsed() != null) {
            payGroups.add(channelList.getLastUsed());
        }
        payGroups.addAll(channelList.getChannels());
    }

    public List<PayChannelGroup> getPayGroups() {
        // The internal list itself is returned, so callers share it.
        return payGroups;
    }
}
