package com.baidu.platformsdk.pay.channel.weixinqr;

import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.mo9.Mo9PayFlow;

/**
 * 微信二维码支付：现金订单的页面显示二维码，扫码付款后页面给出结果
 */
public class WeixinQrPayFlow extends Mo9PayFlow {

    /**
     * Reuses Mo9PayFlow unchanged; only the channel name passed up differs.
     */
    public WeixinQrPayFlow() {
        super(PayConstants.ChannelNames.WEIXIN_QR);
    }
}
