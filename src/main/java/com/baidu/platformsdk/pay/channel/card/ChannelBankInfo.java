package com.baidu.platformsdk.pay.channel.card;

//游戏点卡渠道的附加信息：充值卡的字段加上限倍数
public class ChannelBankInfo extends ChannelCardInfo {
    private double ratio;//上限倍数

    /**
     * getMultiplier and setRatio read and write the same ratio field.
     */
    public double getMultiplier() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
