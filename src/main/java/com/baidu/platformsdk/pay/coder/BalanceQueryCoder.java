/*
 * Queries one of three balances (voucher, kudian or plain) and turns the reply into a result whose
 * type depends on which factory made the instance. Each factory sets the request code and mode and
 * stores the token, balance type and money that buildParams sends. Each factory also builds an
 * anonymous subclass whose configurePayModel fixes the rate at 1.0 and sets the pay type to match
 * the balance type. parseResponse reads AccountMoney, the optional voucher and kudian lists and
 * two support flags into a BalanceInfo, runs configurePayModel, scales the money, and then wraps
 * the BalanceInfo according to balanceType. Any missing or malformed required field sets
 * result.error and returns false.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.pay.model.BalanceInfo;
import com.baidu.platformsdk.utils.JsonUtils;

/**
 * 余额查询
 */
public class BalanceQueryCoder extends AsyncRequest<Object> {
    /**
     * These three values serve both as the balanceType sent as BalanceType in the request and as
     * the pay type that each factory's subclass sets on the BalanceInfo.
     */
    private static final int TYPE_VOUCHER = 0;
    private static final int TYPE_PLAIN = 1;
    private static final int TYPE_KUDIAN = 2;
    /**
     * Default request code used by all three factories; only the voucher query switches to another
     * code, and only when SdkConfig.USE_SANDBOX is set.
     */
    private static final short requestCode = 301;

    /**
     * 请求参数
     */
    private String accessToken;
    /** 0--代金券，1--纯余额，2--酷点 */
    private int balanceType;
    /**
     * Sent as a decimal string in the Money parameter and never read back during parsing, where a
     * local String of the same name shadows it.
     */
    private long money;

    /**
     * Key for the password-setting status, read only for the voucher and kudian result types,
     * which map its value differently.
     */
    private final String passwordSetKey = "PayPasswordSet";

    /**
     * Private, so instances come only from the factories, and each factory returns an anonymous
     * subclass.
     */
    private BalanceQueryCoder(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    /**
     * 查询代金券余额的时候生成的实例
     */
    public static BalanceQueryCoder createVoucherQuery(Context context, String accessToken, long money) {
        // The anonymous subclass overrides configurePayModel so the parsed BalanceInfo carries
        // rate 1.0 and the voucher pay type.
        BalanceQueryCoder instance = new BalanceQueryCoder(context, SdkConfig.BASE_URL, RequestParams.create()) {

            /** {@inheritDoc } */
            @Override
            protected void configurePayModel(BalanceInfo model) {
                model.setRate(1.0F);
                model.setPayType(TYPE_VOUCHER);
            }
        };
        // Sandbox builds use a different request code for this query only; the other two factories
        // always use requestCode.
        if (SdkConfig.USE_SANDBOX) {
            instance.setRequestCode((short)401);
        }
        else {
            instance.setRequestCode(requestCode);
        }

        instance.setRequestMode(4);
        instance.accessToken = accessToken;
        instance.balanceType = TYPE_VOUCHER;
        instance.money = money;
        return instance;
    }

    /**
     * 查询酷点余额的时候生成的实例
     */
    public static BalanceQueryCoder createKudianQuery(Context context, String accessToken, long money) {
        // Same setup as the voucher query, except that the pay type and balance type are the
        // kudian value and the request code does not depend on the sandbox flag.
        BalanceQueryCoder instance = new BalanceQueryCoder(context, SdkConfig.BASE_URL, RequestParams.create()) {

            /** {@inheritDoc } */
            @Override
            protected void configurePayModel(BalanceInfo model) {
                model.setRate(1.0F);
                model.setPayType(TYPE_KUDIAN);
            }
        };
        instance.setRequestCode(requestCode);
        instance.setRequestMode(4);
        instance.accessToken = accessToken;
        instance.balanceType = TYPE_KUDIAN;
        instance.money = money;
        return instance;
    }

    /**
     * 查询纯余额的时候生成的实例
     */
    public static BalanceQueryCoder createBalanceQuery(Context context, String accessToken, long money) {
        // Plain-balance variant; its parsed result is returned as the bare BalanceInfo rather than
        // wrapped in a holder.
        BalanceQueryCoder instance = new BalanceQueryCoder(context, SdkConfig.BASE_URL, RequestParams.create()) {

            /** {@inheritDoc } */
            @Override
            protected void configurePayModel(BalanceInfo model) {
                model.setRate(1.0F);
                model.setPayType(TYPE_PLAIN);
            }
        };
        instance.setRequestCode(requestCode);
        instance.setRequestMode(4);
        instance.accessToken = accessToken;
        instance.balanceType = TYPE_PLAIN;
        instance.money = money;
        return instance;
    }

    // 用来配置返回的PayOrderInfo中一些无法通过响应报文配置的字段
    protected void configurePayModel(BalanceInfo model) {
    }

    /** {@inheritDoc } */
    @Override
    protected boolean parseResponse(RequestParams headers, int respCode,
            CoderResult<String, Object> result, JSONObject body) {
        // A non-zero response code ends parsing with success and leaves result.value unset.
        if (respCode != 0) {
            return true;
        }

        final String accountMoneyKey = "AccountMoney";
        final String vouchersListKey = "VouchersList";
        final String kudianListKey = "KudianList";

        // AccountMoney is the only required top-level field. It is kept as a string here and
        // parsed into a number only after both lists are read.
        String money = JsonUtils.getString(body, accountMoneyKey);
        if (TextUtils.isEmpty(money)) {
            result.error = missingField(accountMoneyKey);
            return false;
        }
        money = money.trim();

        // 包括账户余额和两个列表的信息
        BalanceInfo payOrderInfo = new BalanceInfo();

        // 代金券列表
        JSONArray vouchersList = JsonUtils.getArray(body, vouchersListKey);
        // An absent or empty VouchersList leaves the voucher list unset on the BalanceInfo instead
        // of setting an empty list.
        if (vouchersList != null && vouchersList.length() > 0) {
            List<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
            payOrderInfo.setVouchers(vouchers);
            for (int i = 0; i < vouchersList.length(); i++) {
                JSONObject voucher = vouchersList.optJSONObject(i);
                // A single non-object entry fails the whole parse, unlike the activity query,
                // which skips bad entries.
                if (voucher == null) {
                    result.error = missingField(vouchersListKey);
                    return false;
                }

                final String voucherMoneyKey = "VouchersMoney";
                // VouchersMoney, ExpireTime and ActionInfo are required for each voucher; the
                // amount is kept as a double exactly as received.
                Number vmNumber = JsonUtils.getNumber(voucher, voucherMoneyKey);
                if (vmNumber == null) {
                    result.error = missingField(voucherMoneyKey);
                    return false;
                }
                double vouchersMoney = vmNumber.doubleValue();

                final String expireTimeKey = "ExpireTime";
                String expireTime = JsonUtils.getString(voucher, expireTimeKey);
                if (TextUtils.isEmpty(expireTime)) {
                    result.error = missingField(expireTimeKey);
                    return false;
                }

                final String actionInfoKey = "ActionInfo";
                String actionInfo = JsonUtils.getString(voucher, actionInfoKey);
                if (TextUtils.isEmpty(actionInfo)) {
                    result.error = missingField(actionInfoKey);
                    return false;
                }

                final String voucherTypeKey = "VoucherType";
                Number voucherType = JsonUtils.getNumber(voucher, voucherTypeKey);
                // Only codes 1, 2, 4 and 5 are mapped. A missing VoucherType or any other value
                // leaves the type null, so the third enum constant is never produced here.
                VoucherInfo.VoucherType vt = null;
                if (voucherType != null) {
                    int val = voucherType.intValue();
                    if (val == 1) {
                        vt = VoucherInfo.VoucherType.Original_Voucher;
                    }
                    else if (val == 2) {
                        vt = VoucherInfo.VoucherType.Balance_Voucher;
                    }
                    else if (val == 4) {
                        vt = VoucherInfo.VoucherType.Rebate_Voucher;
                    }else if (val == 5) {
                        vt = VoucherInfo.VoucherType.Discount_Voucher;
                    }
                }
               //优惠券描述
                String conditionDesc =JsonUtils.getString(voucher, "conditionAvalibleDesc");
                String aboutToExpire = JsonUtils.getString(voucher, "AboutToExpire");
                String useType = JsonUtils.getString(voucher, "UseType");
                //优惠券名称
                final String voucherNameKey = "VoucherName";
                String voucherName = JsonUtils.getString(voucher, voucherNameKey);
                //优惠券适用范围
                final String ableUserKey = "AbleUser";
                String ableUser = JsonUtils.getString(voucher, ableUserKey);
                final String diffConditionMoneyDecimalKey ="DiffConditionMoneyDecimal";
                String diffConditionMoneyDecimal = JsonUtils.getString(voucher, diffConditionMoneyDecimalKey);

                VoucherInfo vi = new VoucherInfo();
                vi.setAmount(vouchersMoney);
                vi.setExpireTime(expireTime);
                vi.setVoucherType(vt);
                // The ActionInfo string is converted by ActionInfo.parseVoucherAction; the kudian
                // list uses parseKudianAction instead.
                vi.setActionInfo(ActionInfo.parseVoucherAction(actionInfo));
                vi.setConditionDesc(conditionDesc);
                vi.setAboutToExpire(aboutToExpire);
                vi.setUseType(useType);
                vi.setVoucherName(voucherName);
                vi.setAbleUser(ableUser);
                vi.setDiffConditionMoneyDecimal(diffConditionMoneyDecimal);

                final String voucherTitleKey = "voucherTitle";
                String voucherTitle = JsonUtils.getString(voucher, voucherTitleKey);
                final String rebateTypeKey = "RebateType";
                Number rebateType = JsonUtils.getNumber(voucher, rebateTypeKey);
                // RebateType is required even though it is read last; a missing value fails the
                // parse before this voucher is added to the list.
                if (rebateType == null) {
                    result.error = missingField(rebateTypeKey);
                    return false;
                }
                vi.setTitle(voucherTitle);
                vi.setRebateType(rebateType.intValue());
                vouchers.add(vi);
            }
        }


        final String defaultSupportedKey = "VoucherIsSupFloat";
        // A VoucherIsSupFloat value of zero marks vouchers as supported, and any other value or a
        // missing field marks them unsupported. For example, 0 gives true and 1 gives false.
        Number supportedNumber = JsonUtils.getNumber(body, defaultSupportedKey);
        if (supportedNumber != null) {
            int supportedVal = supportedNumber.intValue();
            if (supportedVal == 0) {
                payOrderInfo.setVoucherSupported(true);
            }
            else {
                payOrderInfo.setVoucherSupported(false);
            }
        }
        else {
            payOrderInfo.setVoucherSupported(false);
        }

        final String defaultKudianSupportedKey = "KudianSupFloat";
        // KudianSupFloat follows the same rule: only zero yields supported.
        Number supportedKudianNumber = JsonUtils.getNumber(body, defaultKudianSupportedKey);
        if (supportedKudianNumber != null) {
            int supportedKudianVal = supportedKudianNumber.intValue();
            if (supportedKudianVal == 0) {
                payOrderInfo.setKudianSupported(true);
            }
            else {
                payOrderInfo.setKudianSupported(false);
            }
        }
        else {
            payOrderInfo.setKudianSupported(false);
        }

        // 酷点列表
        JSONArray kudianList = JsonUtils.getArray(body, kudianListKey);
        // Kudian entries follow the voucher rules: a non-object entry, or a missing KudianMoney,
        // ExpireTime or ActionInfo, fails the parse.
        if (kudianList != null && kudianList.length() > 0) {
            List<KudianInfo> kudians = new ArrayList<KudianInfo>();
            payOrderInfo.setKudianList(kudians);
            for (int i = 0; i < kudianList.length(); i++) {
                JSONObject kudian = kudianList.optJSONObject(i);
                if (kudian == null) {
                    result.error = missingField(kudianListKey);
                    return false;
                }

                final String kudianMoneyKey = "KudianMoney";
                Number kmNumber = JsonUtils.getNumber(kudian, kudianMoneyKey);
                if (kmNumber == null) {
                    result.error = missingField(kudianMoneyKey);
                    return false;
                }
                double kudianMoney = kmNumber.doubleValue();

                final String expireTimeKey = "ExpireTime";
                String expireTime = JsonUtils.getString(kudian, expireTimeKey);
                if (TextUtils.isEmpty(expireTime)) {
                    result.error = missingField(expireTimeKey);
                    return false;
                }

                final String actionInfoKey = "ActionInfo";
                String actionInfo = JsonUtils.getString(kudian, actionInfoKey);
                if (TextUtils.isEmpty(actionInfo)) {
                    result.error = missingField(actionInfoKey);
                    return false;
                }

                final String kudianTypeKey = "KudianType";
                Number kudianType = JsonUtils.getNumber(kudian, kudianTypeKey);
                // Only types 1 and 2 are mapped; other or missing values leave the kind null.
                KudianInfo.KudianType kt = null;
                if (kudianType != null) {
                    int val = kudianType.intValue();
                    if (val == 1) {
                        kt = KudianInfo.KudianType.Original_Kudian;
                    }
                    else if (val == 2) {
                        kt = KudianInfo.KudianType.Balance_Kudian;
                    }
                }

                KudianInfo ki = new KudianInfo();
                ki.setAmount(kudianMoney);
                // The expiry time string is stored as the kudian's description, since KudianInfo
                // receives no separate expiry value here.
                ki.setDescription(expireTime);
                ki.setKind(kt);
                ki.setActionInfo(ActionInfo.parseKudianAction(actionInfo));
                kudians.add(ki);

            }
        }

        // Runs before the amount is set, so an override cannot see the parsed amount. In the
        // factory subclasses it sets only the rate and the pay type.
        configurePayModel(payOrderInfo);
        try {
            // A non-numeric AccountMoney makes Double.parseDouble throw, and the catch below
            // reports it as an invalid field.
            long amount = PayAmounts.toCents(Double.parseDouble(money));
            // 修正小数点位数
            int decimalPlaces = 100;
            while (amount != 0 && amount % 10 == 0){
                amount = amount / 10;
                decimalPlaces = decimalPlaces / 10;
                if (decimalPlaces == 1) {
                    break;
                }
            }
            payOrderInfo.setAmount(amount);
            payOrderInfo.setDecimalPlaces(decimalPlaces);
        }
        catch (Exception e) {
            result.error = invalidField(accountMoneyKey);
            return false;
        }

        // The result type depends on the query: voucher gives a PayStatusHolder, kudian a
        // PayResultHolder, plain balance the bare BalanceInfo.
        if (balanceType == TYPE_VOUCHER) {
            PayStatusHolder voucherBalance = new PayStatusHolder();
            voucherBalance.setInfo(payOrderInfo);

            // PayPasswordSet values 0, 1 and 2 become the holder's mode as the same number. Any
            // other number fails the parse, and so does a missing or non-numeric value, because it
            // makes parseInt throw.
            String passwordSet = JsonUtils.getString(body, passwordSetKey);
            try {
                int val = Integer.parseInt(passwordSet);
                if (val == 0) {
                    voucherBalance.setMode(0);
                }
                else if (val == 1) {
                    voucherBalance.setMode(1);
                }
                else if (val == 2) {
                    voucherBalance.setMode(2);
                }
                else {
                    result.error = invalidField(passwordSetKey);
                    return false;
                }
            }
            catch (Exception e) {
                result.error = invalidField(passwordSetKey);
                return false;
            }

            result.value = voucherBalance;
        }
        else if (balanceType == TYPE_KUDIAN) {
            PayResultHolder kudianBalance = new PayResultHolder();
            kudianBalance.setInfo(payOrderInfo);

            // For kudian, PayPasswordSet 0 means not ready and 2 means ready; the value 1, which
            // the voucher branch accepts, fails here as invalid.
            String passwordSet = JsonUtils.getString(body, passwordSetKey);
            try {
                int val = Integer.parseInt(passwordSet);
                if (val == 0) {
                    kudianBalance.setReady(false);
                }
                else if (val == 2) {
                    kudianBalance.setReady(true);
                }
                else {
                    result.error = invalidField(passwordSetKey);
                    return false;
                }
            }
            catch (Exception e) {
                result.error = invalidField(passwordSetKey);
                return false;
            }

            result.value = kudianBalance;
        }
        else {
            // For the plain balance, the BalanceInfo itself is the value, and no password status
            // is read.
            result.value = payOrderInfo;
        }

        return true;
    }

    /** {@inheritDoc } */
    @Override
    protected JSONObject buildParams(RequestParams headers) throws JSONException {
        // All three values are sent as strings, with balanceType and money converted by
        // String.valueOf, so money 1500 is sent as "1500".
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", accessToken);

        obj.put("BalanceType", String.valueOf(balanceType));

        obj.put("Money", String.valueOf(money));

        return obj;
    }

    /** {@inheritDoc } */
    @Override
    protected String getUrl() {
        // Uses the configured base URL when it is non-empty, otherwise the superclass URL.
        if (!TextUtils.isEmpty(SdkConfig.BASE_URL)) {
            return SdkConfig.BASE_URL;
        }

        return super.getUrl();
    }
}
