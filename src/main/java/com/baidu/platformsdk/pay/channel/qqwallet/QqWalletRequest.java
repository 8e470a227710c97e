package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.ParameterCoder;
import com.baidu.platformsdk.pay.model.PayBody;

/**
 * QQ 钱包下单（353）。 Same reply as the parameter request: CashOrderSerial and Parameter.
 */
public class QqWalletRequest extends ParameterCoder {

    private QqWalletRequest(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static QqWalletRequest create(Context context, PayChannel<?> channel, PayBody body) {
        QqWalletRequest request = new QqWalletRequest(context, channel, body);
        // Analytics type 4 here, while the 354 and 356 requests use 5.
        request.setRequestCode((short) 353);
        request.setRequestMode(4);
        request.setAnalyticsType(4);
        return request;
    }
}
