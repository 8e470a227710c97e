package com.baidu.platformsdk.pay.channel.aliqr;

import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.mo9.Mo9PayFlow;

/**
 * 支付宝二维码支付：现金订单的页面显示二维码，扫码付款后页面给出结果
 */
public class AliQrPayFlow extends Mo9PayFlow {

    public AliQrPayFlow() {
        // Only the channel name is set here; ordering and results come from Mo9PayFlow unchanged.
        super(PayConstants.ChannelNames.ALI_QR_PAY);
    }
}
