package com.baidu.platformsdk.pay.channel.rechargecard;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.card.ChannelCardInfo;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardPayFlow;
import com.baidu.platformsdk.pay.coder.CardPayResult;

/**
 * 充值卡支付：与游戏点卡相同的卡号密码输入，以充值卡请求提交
 */
public class RechargeCardPayFlow extends GameCardPayFlow {

    public RechargeCardPayFlow() {
        super(PayConstants.ChannelNames.RECHARGE_CARD);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean submitCard(String cardNo, String cardPwd, ResultCallback<CardPayResult> callback) {
        // The inputs match the game card request, but this is sent with submitCardPayWithPwd and a
        // ChannelCardInfo detail, which has no multiplier.
        return RequestStarter.submitCardPayWithPwd(viewManager.getActivity(),
                (PayChannel<ChannelCardInfo>) selectedChannel, cashierInfo, payParams, voucherInfo,
                orderInfo, cardNo, cardPwd, callback);
    }
}
