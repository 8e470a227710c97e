package com.baidu.platformsdk.pay.channel.card;

/**
 * Two card kinds used by the card payment channel; the trailing comments give the Chinese labels.
 */
public enum CardType {
	creditCard, // 信用卡
	cashCard // 借记卡
}
