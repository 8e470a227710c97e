package com.baidu.platformsdk.pay.channel.currency;

import com.baidu.platformsdk.pay.channel.PayConstants;

/**
 * 酷币支付：与91豆相同的余额支付，扣玩家的酷币余额
 */
public class KubiPayFlow extends Bean91PayFlow {

    public KubiPayFlow() {
        // Only the channel name differs. Ordering and result handling come from Bean91PayFlow.
        super(PayConstants.ChannelNames.KUBI);
    }
}
