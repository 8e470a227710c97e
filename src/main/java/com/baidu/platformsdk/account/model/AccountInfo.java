package com.baidu.platformsdk.account.model;

/**
 * 支付请求用到的全局值：客户端 IP（SdkConfig.ipEnabled 时发送）与云游戏令牌
 */
public class AccountInfo {
    /**
     * These are static and shared by every caller, so whichever write comes last is the one used.
     */
    public static String ip;
    public static String cloudGameToken;
}
