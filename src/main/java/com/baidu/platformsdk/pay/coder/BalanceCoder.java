/*
 * Builds and parses the balance-style payment requests on top of PayBaseCoder. A static factory
 * picks the command code, request type, analytics type and an anonymous prepareInfo override.
 * buildParams adds an optional pay password to the base payload, and parseResponse turns a
 * successful reply into a BalanceResult. On result code 0 the reply must carry a non-empty
 * CashOrderSerial and AccountMoney. The money becomes an integer amount plus a power-of-ten
 * divisor, stored in a BalanceInfo that prepareInfo has already given its rate and kind.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.BalanceInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceCoder extends PayBaseCoder<BalanceResult> {
    /**
     * Set only by createPasswordPay; the other factories leave it null, so buildParams sends no
     * PayPassword key for them.
     */
    private String payPassword;

    /**
     * Private so that instances come only from the factories below, each of which fills in the
     * request settings before the request is sent.
     */
    private BalanceCoder(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        super(context, payChannel, payOrder);
    }

    /**
     * No-op default. parseResponse calls it on a fresh BalanceInfo before the amount is filled in,
     * and every factory overrides it to set the rate and kind.
     */
    protected void prepareInfo(BalanceInfo info) {
    }

    public static BalanceCoder createAccountPay(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        BalanceCoder coder = new BalanceCoder(context, payChannel, payOrder) {

            @Override
            protected void prepareInfo(BalanceInfo info) {
                // Rate 1.0 and kind 0; createBalancePay sets the same values and differs only in
                // command code.
                info.setRate(1.0F);
                info.setKind(0);
            }

        };

        coder.setCommandCode((short) 350);
        coder.setRequestType(4);
        coder.setAnalyticsType(11);
        return coder;
    }

    public static BalanceCoder createBalancePay(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        BalanceCoder coder = new BalanceCoder(context, payChannel, payOrder) {

            @Override
            protected void prepareInfo(BalanceInfo info) {
                info.setRate(1.0F);
                info.setKind(0);
            }

        };

        coder.setCommandCode((short) 376);
        coder.setRequestType(4);
        coder.setAnalyticsType(11);
        return coder;
    }

    public static BalanceCoder createCreditPay(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        BalanceCoder coder = new BalanceCoder(context, payChannel, payOrder) {

            @Override
            protected void prepareInfo(BalanceInfo info) {
                info.setRate(1.0F);
                // Kind 2 here, as in createPasswordPay; the two differ in command code and in the
                // stored password.
                info.setKind(2);
            }

        };

        coder.setCommandCode((short) 365);
        coder.setRequestType(4);
        coder.setAnalyticsType(10);
        return coder;
    }

    public static BalanceCoder createPasswordPay(Context context, String password, PayChannel<?> payChannel,
            PayBody payOrder) {
        BalanceCoder coder = new BalanceCoder(context, payChannel, payOrder) {

            @Override
            protected void prepareInfo(BalanceInfo info) {
                info.setRate(1.0F);
                info.setKind(2);
            }

        };

        coder.setCommandCode((short) 368);
        coder.setRequestType(4);
        coder.setAnalyticsType(10);
        coder.payPassword = password;
        return coder;
    }

    public static BalanceCoder createQuickPay(Context context, PayChannel<?> payChannel, PayBody payOrder) {
        BalanceCoder coder = new BalanceCoder(context, payChannel, payOrder) {

            @Override
            protected void prepareInfo(BalanceInfo info) {
                info.setRate(1.0F);
                // Kind 1 together with analytics type 1, values no other factory uses.
                info.setKind(1);
            }

        };

        coder.setCommandCode((short) 366);
        coder.setRequestType(4);
        coder.setAnalyticsType(1);
        return coder;
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        JSONObject json = super.buildParams(params);

        // TextUtils.isEmpty treats null and the empty string alike, so a missing or empty password
        // leaves the key out rather than sending an empty value.
        if (!TextUtils.isEmpty(payPassword)) {
            json.put("PayPassword", payPassword);
        }

        return json;
    }

    @Override
    protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, BalanceResult> result,
            JSONObject json) {
        boolean hasError = false;
        // A non-zero result code skips all parsing and the method still returns true, leaving
        // result.value and result.error untouched.
        if (resultCode == 0) {
            String cashSerial = JsonUtils.getString(json, "CashOrderSerial");
            if (TextUtils.isEmpty(cashSerial)) {
                result.error = missingField("CashOrderSerial");
                hasError = true;
            } else {
                String amount = JsonUtils.getString(json, "AccountMoney");
                if (TextUtils.isEmpty(amount)) {
                    result.error = missingField("AccountMoney");
                    hasError = true;
                } else {
                    amount = amount.trim();
                    BalanceResult balanceResult = new BalanceResult();
                    balanceResult.setCashOrderSerial(cashSerial);

                    BalanceInfo payInfo = new BalanceInfo();
                    // prepareInfo runs first so the subclass's rate and kind are on the object
                    // before the amount fields are set.
                    prepareInfo(payInfo);
                    // pay info: strip trailing zeros of the fen amount into the divisor
                    try {
                        // Example: if toFen gives 1250, the loop divides once to 125 with divisor
                        // 10. 1200 goes to 120 and then 12, where the divisor reaches 1 and the
                        // break stops it, so the divisor never drops below 1. A zero amount skips
                        // the loop and keeps divisor 100.
                        long lFen = PayAmounts.toFen(Double.parseDouble(amount));

                        int divisor = 100;
                        while (lFen != 0 && lFen % 10 == 0) {
                            lFen = lFen / 10;
                            divisor = divisor / 10;

                            if (divisor == 1) {
                                break;
                            }
                        }
                        payInfo.setAmount(lFen);
                        payInfo.setDecimalPlaces(divisor);
                    } catch (Exception e) {
                        result.error = parseError("AccountMoney");
                        return false;
                    }

                    balanceResult.setPayInfo(payInfo);
                    result.value = balanceResult;
                }
            }

        }
        return !hasError;
    }

}
