/*
 * Groups the string and integer constants of the payment code in nested interfaces; the private
 * constructor keeps the class itself from being instantiated.
 */
package com.baidu.platformsdk.pay.channel;

public class PayConstants {

    private PayConstants() { // disable instantiation
    }

    public interface AlipayConstants {
        public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    }

    public interface ChannelNames {
        String ALI_KUAI = "AliKuai";
        String TENCENT_WAP = "TencentWap"; // Tencent wap pay
        String MO9_CREDIT = "Mo9Credit"; // Mo9 credit
        String RECHARGE_CARD = "RechargeCard"; // 充值卡充值
        String BEAN_91 = "Bean91"; // 91豆充值
        String BAIDU_PAY = "BaiduPay"; // 百度钱包充值
        String BAIDU_BEAN = "BaiduBean";
        String KUBI = "Kubi";
        String GAME_CARD = "GameCard"; // 游戏卡充值
        String BANK_CARD = "BankCard"; // 银行卡支付充值
        String CREDIT_CARD = "CreditCard"; // 信用卡支付充值

        String QQ_WALLET = "QQWallet"; // QQ钱包支付充值
        String YIBAO_CASH_CARD = "YiBaoCashCard"; // 易宝点卡快捷充值
        String WEIXIN_WALLET = "WeixinWallet"; // 微信钱包充值

        String ALI_FAST = "AliFast"; // 支付宝快捷
        String WEIXIN_QR = "WeixinQr"; // 微信二维码支付
        String ALI_QR_PAY = "AliQrPay"; //支付宝二维码支付
    }

    /**
     * Values compared case-insensitively against PayChannelGroup.getCode() in PayChannelFilter.
     */
    public interface PayTypeNames {
        String ALI_PAY = "AliPay";
        String TENCENT_PAY = "TencentPay";
        /**
         * MO9_PAY selects the groups checked by isMo9AmountInRange, and GAME_CARD_PAY selects
         * those checked by isGameCardAmountInRange.
         */
        String MO9_PAY = "Mo9Pay";
        String RECHARGE_CARD_PAY = "RechargeCardPay"; // 充值卡充值
        String BEAN_91_PAY = "Bean91Pay"; // 91豆充值
        String KUBI_PAY = "KubiPay";
        /**
         * WEIXIN_QR_PAY, ALI_QR_PAY and WEIXIN_WALLET_PAY carry exactly the same text as their
         * ChannelNames twins, unlike BEAN_91_PAY or KUBI_PAY, which add a Pay suffix.
         */
        String WEIXIN_QR_PAY = "WeixinQr"; // 微信二维码支付
        String ALI_QR_PAY = "AliQrPay"; // 支付宝二维码支付

        /**
         * BAIDU_BEAN_PAY marks the group PayChannelFilter sets aside as the bean channel, while
         * FREE_BAIDU_BEAN marks groups that openChannel does not record as last used.
         */
        String BAIDU_BEAN_PAY = "BaiduBeanPay";
        String GAME_CARD_PAY = "GameCardPay"; // 游戏卡充值
        String QUICK_PAY = "QuickPay";
        String FREE_BAIDU_BEAN = "FreeBaiduBean"; // 百度喜豆（免费）
        String QQ_WALLET_PAY = "QQWalletPay"; // QQ钱包支付充值
        String WEIXIN_WALLET_PAY = "WeixinWallet"; // 微信钱包充值
        String YIBAO_CASH_CARD_PAY = "YiBaoCashCardPay"; // 易宝点卡快捷充值
    }

    public interface ResultCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_99 = 99;
    }
}
