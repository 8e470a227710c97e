package com.baidu.platformsdk.pay.channel.gamecard;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.card.CardPayView;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.coder.CardPayResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 游戏点卡支付（神州付）：玩家输入点卡卡号和密码后提交点卡订单。点卡由服务端核销，
 * 所以下单成功只是已提交，到账与否由结果页查询。
 */
public class GameCardPayFlow extends NamedPayChannel {

    private CardPayView cardPage;

    public GameCardPayFlow() {
        this(PayConstants.ChannelNames.GAME_CARD);
    }

    /**
     * 同样输入卡号密码、以另一请求提交的点卡渠道
     */
    protected GameCardPayFlow(String channelName) {
        super(channelName);
    }

    @Override
    public void execute() {
        cardPage = new CardPayView(viewManager);
        cardPage.setChannel(selectedChannel);
        cardPage.setOnCardInputListener(new CardPayView.OnCardInputListener() {

            @Override
            public void onCardInput(String cardNo, String cardPwd) {
                requestOrder(cardNo, cardPwd);
            }
        });
        Runnable showCardPage = new Runnable() {

            @Override
            public void run() {
                viewManager.showNext(cardPage, null);
            }
        };
        // A fixed amount skips the amount page and goes straight to card entry. Otherwise card
        // entry opens only after an amount is chosen.
        if (orderInfo.isFixedAmount()) {
            submitPay();
            showCardPage.run();
        } else {
            showPayMoneyPage(new PayMoneyView(viewManager), showCardPage);
        }
    }

    private void requestOrder(String cardNo, String cardPwd) {
        cardPage.showProgress();
        PayDialogUtils.logOrder(this.getClass(), orderInfo);
        // A false return means no request was sent, so no callback will hide the progress.
        if (!submitCard(cardNo, cardPwd, new ResultCallback<CardPayResult>() {
            @Override
            public void onCallback(int resultCode, String msg, CardPayResult result) {
                cardPage.hideProgress();
                if (resultCode == 0) {
                    // Success is only "submitted": the card is redeemed on the server, and the
                    // result page queries the outcome.
                    startPay(PayStatus.submit, msg, result.getCashOrderSerial());
                } else if (PayErrorCodes.isFailure(resultCode)) {
                    startPay(PayStatus.fail, msg, "");
                } else {
                    // Other codes keep the user on the card page so they can retry.
                    PayDialogUtils.showPayError(cardPage.getContext());
                }
            }
        })) {
            cardPage.hideProgress();
            PayDialogUtils.showNetworkError(cardPage.getContext());
        }
    }

    @SuppressWarnings("unchecked")
    protected boolean submitCard(String cardNo, String cardPwd, ResultCallback<CardPayResult> callback) {
        // This cast assumes the channel detail is a ChannelBankInfo. Subclasses override the
        // method to send a different request.
        return RequestStarter.submitCardPay(viewManager.getActivity(),
                (PayChannel<ChannelBankInfo>) selectedChannel, cashierInfo, payParams, voucherInfo,
                orderInfo, cardNo, cardPwd, callback);
    }
}
