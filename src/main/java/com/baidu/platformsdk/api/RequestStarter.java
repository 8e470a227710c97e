/*
 * Provides static entry points that start account and payment requests for the logged-in user.
 * Almost every method first reads the current login user from the BDPlatformPassportContext
 * singleton and returns false, starting nothing, when there is no user or the user is a guest.
 * Otherwise it builds a request or coder object, attaches the access token or the action, amount
 * and channel details, hands it to NetworkManager's shared instance, and returns true. Results
 * reach the caller only through the ResultCallback. The SmsConfirmResult that the bind-card and
 * card-parameter submits deliver is the input that the SMS send and validate calls need, so those
 * steps run in that order, and the Alt methods form a matching chain of their own.
 */
package com.baidu.platformsdk.api;

import android.content.Context;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.AccountConfigFetcher;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.net.NetworkManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.pay.channel.card.ChannelCardInfo;
import com.baidu.platformsdk.pay.channel.method.ChannelMethodRequest;
import com.baidu.platformsdk.pay.channel.submit.ChannelSubmitRequest;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletRequest;
import com.baidu.platformsdk.pay.channel.weixin.WeixinOrderRequest;
import com.baidu.platformsdk.pay.channel.weixin.WeixinOrderInfo;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.pay.coder.ActivityListRequest;
import com.baidu.platformsdk.pay.coder.ActivityInfo;
import com.baidu.platformsdk.pay.coder.BalanceQueryCoder;
import com.baidu.platformsdk.pay.coder.OrderStatusCoder;
import com.baidu.platformsdk.pay.coder.ActivityQueryCoder;
import com.baidu.platformsdk.pay.coder.ActivityListResult;
import com.baidu.platformsdk.pay.coder.CashOrderJumpCoder;
import com.baidu.platformsdk.pay.coder.CashOrderJumpResult;
import com.baidu.platformsdk.pay.coder.ParameterCoder;
import com.baidu.platformsdk.pay.coder.ParameterResult;
import com.baidu.platformsdk.pay.coder.CashOrderCoder;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.coder.BankCardPayCoder;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.coder.SmsValidateCoder;
import com.baidu.platformsdk.pay.coder.SmsSendCoder;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.BindCardSmsCoder;
import com.baidu.platformsdk.pay.coder.CardPayResult;
import com.baidu.platformsdk.pay.coder.CardPayCoder;
import com.baidu.platformsdk.pay.coder.BankCardListCoder;
import com.baidu.platformsdk.pay.coder.CardPayWithPwdCoder;
import com.baidu.platformsdk.pay.coder.BankCardUnbindCoder;
import com.baidu.platformsdk.pay.coder.CashParamCoder;
import com.baidu.platformsdk.pay.coder.PayStatusHolder;
import com.baidu.platformsdk.pay.coder.OrderPageCoder;
import com.baidu.platformsdk.pay.coder.PayResultHolder;
import com.baidu.platformsdk.pay.coder.BalanceCoder;
import com.baidu.platformsdk.pay.coder.BalanceResult;
import com.baidu.platformsdk.pay.coder.AccountItem;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPageCoder;
import com.baidu.platformsdk.pay.coder.PaymentRequest;
import com.baidu.platformsdk.pay.coder.TicketResult;
import com.baidu.platformsdk.pay.coder.AccountActionRequest;
import com.baidu.platformsdk.pay.coder.SdkPackageCoder;
import com.baidu.platformsdk.pay.coder.PayResultCoder;
import com.baidu.platformsdk.pay.coder.PayStatusResult;
import com.baidu.platformsdk.pay.coder.PayParameterCoder;
import com.baidu.platformsdk.pay.coder.PayResult;
import com.baidu.platformsdk.pay.model.BalanceInfo;
import com.baidu.platformsdk.pay.model.PayUser;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.PayAmount;

import java.util.List;

public class RequestStarter {

    /**
     * A compile-time constant, so the compiler copies its value into each class that reads it;
     * changing it means recompiling those callers. It holds the same number as PAY_CHANNEL_ID, so
     * code holding only the value cannot tell which of the two constants it came from.
     */
    public static final int PAY_PRODUCT_ID = 360101;

    /**
     * Equal to PAY_PRODUCT_ID; like it, it is inlined into any class that reads it.
     */
    public static final int PAY_CHANNEL_ID = 360101;

    /**
     * Private and empty, so no instances can be created; every member is static and the class
     * holds no per-object state.
     */
    private RequestStarter() {
    }

    /**
     * Returns the payment view of the current login user, or null when nobody is logged in or the
     * user is a guest. The context argument is not read on any path.
     */
    public static PayUser getCurrentPayUser(Context paramContext) {
        // The login user is read from the passport singleton on every call and never cached here,
        // so a login or logout between two calls changes the result at once.
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        // A guest counts the same as no user at all. Callers must treat null as "cannot pay", not
        // as an error.
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return null;
        }
        // Conversion to PayUser happens only after the null and guest checks, so fromLoginUser is
        // always given a non-guest user.
        return PayUser.fromLoginUser(localLoginUser);
    }

    /**
     * Unlike the request methods below, this one has no login or guest check and returns nothing.
     * It always starts the fetch, and the result or failure arrives only through the callback.
     */
    public static void fetchPayPasswordUrl(Context paramContext, int accountType,
            ResultCallback<String> paramResultCallback) {
        // A new fetcher is created per call, so no state carries over between calls. It gets the
        // application context rather than the caller's, so anything it keeps beyond this call
        // refers to the application and not to a short-lived Activity.
        new AccountConfigFetcher().fetchPayPasswordUrl(
                paramContext.getApplicationContext(), accountType,
                CallbackAdapter.wrap(paramResultCallback));
    }

    /**
     * Like fetchPayPasswordUrl, this starts the fetch for any caller, logged in or not. The list
     * arrives only through the wrapped callback.
     */
    public static void loadAnnouncements(Context paramContext,
            ResultCallback<List<AccountItem>> paramResultCallback) {
        // A fresh fetcher again receives the application context. The caller's context is used
        // only to reach it.
        new AccountConfigFetcher().loadAnnouncements(
                paramContext.getApplicationContext(),
                CallbackAdapter.wrap(paramResultCallback));
    }

    /**
     * Returns false without touching the callback when there is no user or the user is a guest. A
     * true result means only that the request was handed to NetworkManager, not that it succeeded.
     */
    public static boolean requestActivityInfo(Context paramContext,
            ResultCallback<ActivityInfo> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The access token is read from the passport singleton at this moment and baked into the
        // request. If the token changes later, the request built here still carries the old one.
        ActivityListRequest localActivityListRequest = ActivityListRequest
                .create(paramContext, BDPlatformPassportContext.getInstance()
                        .getAccessToken());
        // The callback is passed through CallbackAdapter.wrap before execution. The same pattern
        // recurs in most methods below.
        NetworkManager.getInstance().execute(localActivityListRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same guard and return contract as requestActivityInfo, but the request comes from
     * ActivityQueryCoder.createActivityQuery and the callback expects an ActivityListResult.
     */
    public static boolean requestActivityList(Context paramContext,
            ResultCallback<ActivityListResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The query is built only from the context and the current access token. No paging or
        // filter values are sent.
        ActivityQueryCoder localActivityQueryCoder = ActivityQueryCoder
                .createActivityQuery(paramContext,
                        BDPlatformPassportContext.getInstance().getAccessToken());
        NetworkManager.getInstance().execute(localActivityQueryCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Queries a voucher balance for the given money amount. It returns false for no user or a
     * guest and true once the query has been handed off.
     */
    public static boolean requestVoucherBalance(Context paramContext,
            long money, final ResultCallback<PayStatusHolder> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // money is passed to the coder unchanged as a long; this method does no range or sign
        // check, so zero or negative values go through as given.
        BalanceQueryCoder localBalanceQueryCoder = BalanceQueryCoder
                .createVoucherQuery(paramContext, BDPlatformPassportContext
                        .getInstance().getAccessToken(), money);
        // The network layer is given an untyped ResultCallback<Object>, so this adapter narrows
        // the data to the caller's type before forwarding it.
        NetworkManager.getInstance().execute(localBalanceQueryCoder,
                new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                            Object data) {
                        // The cast runs inside the callback. A null data value passes through
                        // unchanged, while data of another type would throw ClassCastException
                        // there rather than in this method. CallbackAdapter.wrap is applied again
                        // on each delivery.
                        CallbackAdapter.wrap(paramResultCallback).onCallback(
                                resultCode, resultDesc,
                                (PayStatusHolder) data);
                    }
                });
        return true;
    }

    /**
     * Unbinds the given account for the current user. It shares the guard and return contract with
     * the bind and update methods; only the AccountActionRequest factory differs.
     */
    public static boolean requestUnbindAccount(Context paramContext,
            String account, ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The account string goes to createUnbind as given, with no empty or null check here.
        AccountActionRequest localAccountActionRequest = AccountActionRequest
                .createUnbind(paramContext, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), account);
        NetworkManager.getInstance().execute(localAccountActionRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Binds the given account. Apart from createBind, it is identical to requestUnbindAccount and
     * requestAccountUpdate.
     */
    public static boolean requestBindAccount(Context paramContext,
            String account, ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The account string and the current access token are the only request inputs besides the
        // context.
        AccountActionRequest localAccountActionRequest = AccountActionRequest
                .createBind(paramContext, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), account);
        NetworkManager.getInstance().execute(localAccountActionRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Updates the given account. The callback type is Void, so success is signalled only by the
     * result code and description.
     */
    public static boolean requestAccountUpdate(Context paramContext,
            String account, ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // createUpdate is the only difference from the bind and unbind paths.
        AccountActionRequest localAccountActionRequest = AccountActionRequest
                .createUpdate(paramContext, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), account);
        NetworkManager.getInstance().execute(localAccountActionRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same shape as requestVoucherBalance, but built with createBalanceQuery and cast to
     * BalanceInfo, which is what that query produces.
     */
    public static boolean requestBalance(Context paramContext,
            long money, final ResultCallback<BalanceInfo> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // money reaches createBalanceQuery as given. The token is again read at call time from the
        // passport singleton.
        BalanceQueryCoder localBalanceQueryCoder = BalanceQueryCoder
                .createBalanceQuery(paramContext, BDPlatformPassportContext
                        .getInstance().getAccessToken(), money);
        NetworkManager.getInstance().execute(localBalanceQueryCoder,
                new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                            Object data) {
                        // As in the voucher query, the cast happens when the callback fires, so a
                        // wrong payload type surfaces inside the callback invocation.
                        CallbackAdapter.wrap(paramResultCallback).onCallback(
                                resultCode, resultDesc,
                                (BalanceInfo) data);
                    }
                });
        return true;
    }

    /**
     * Third balance variant: it uses createKudianQuery and narrows the payload to PayResultHolder.
     * It has the same false-for-guest and true-once-handed-off contract.
     */
    public static boolean requestKudianBalance(Context paramContext,
            long money, final ResultCallback<PayResultHolder> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        BalanceQueryCoder localBalanceQueryCoder = BalanceQueryCoder
                .createKudianQuery(paramContext, BDPlatformPassportContext
                        .getInstance().getAccessToken(), money);
        NetworkManager.getInstance().execute(localBalanceQueryCoder,
                new ResultCallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                            Object data) {
                        // A null payload is forwarded as null; any other type must be a
                        // PayResultHolder or the cast throws inside the callback.
                        CallbackAdapter.wrap(paramResultCallback).onCallback(
                                resultCode, resultDesc,
                                (PayResultHolder) data);
                    }
                });
        return true;
    }

    /**
     * Submits an account payment through BalanceCoder.createAccountPay. It returns false for no
     * user or a guest, and true once the coder is queued.
     */
    public static boolean submitPaymentOrder(Context paramContext,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            ResultCallback<BalanceResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The body's submit amount is overwritten with its amount before the coder is built. This
        // mutates the caller's PayBody, so after the call it carries submitAmount equal to amount;
        // for example, an amount of 600 gives submitAmount 600 whatever it held before.
        paramPayBody.setSubmitAmount(paramPayBody.getAmount());
        BalanceCoder localBalanceCoder = BalanceCoder.createAccountPay(
                paramContext, paramPayChannel, paramPayBody);
        // The action and amount objects are attached after creation, so they are set on the coder
        // before execute is called.
        localBalanceCoder.setActionInfo(paramActionInfo);
        localBalanceCoder.setPayAmount(paramPayAmount);
        NetworkManager.getInstance().execute(localBalanceCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Balance pay through createBalancePay. Unlike the order, confirm and sign submits, it does
     * not copy amount into submitAmount, so the body is sent with whatever submitAmount the caller
     * set.
     */
    public static boolean submitPaymentPrepay(Context paramContext,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            ResultCallback<BalanceResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The body is passed as the caller left it; no field of it is changed on this path.
        BalanceCoder localBalanceCoder = BalanceCoder.createBalancePay(
                paramContext, paramPayChannel, paramPayBody);
        localBalanceCoder.setActionInfo(paramActionInfo);
        localBalanceCoder.setPayAmount(paramPayAmount);
        NetworkManager.getInstance().execute(localBalanceCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Credit pay through createCreditPay. Like submitPaymentOrder, it first copies the body's
     * amount into its submit amount.
     */
    public static boolean submitPaymentConfirm(Context paramContext,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            ResultCallback<BalanceResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // This write to the caller's PayBody happens before the coder is created and before
        // execute, so the request is built from the updated body.
        paramPayBody.setSubmitAmount(paramPayBody.getAmount());
        BalanceCoder localBalanceCoder = BalanceCoder.createCreditPay(
                paramContext, paramPayChannel, paramPayBody);
        localBalanceCoder.setActionInfo(paramActionInfo);
        localBalanceCoder.setPayAmount(paramPayAmount);
        NetworkManager.getInstance().execute(localBalanceCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Quick pay through createQuickPay, with the same amount copy and the same attachment of
     * action and amount info.
     */
    public static boolean submitPaymentSign(Context paramContext,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            ResultCallback<BalanceResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Again sets submitAmount from amount on the caller's object; repeated calls with the same
        // body keep the two equal.
        paramPayBody.setSubmitAmount(paramPayBody.getAmount());
        BalanceCoder localBalanceCoder = BalanceCoder.createQuickPay(
                paramContext, paramPayChannel, paramPayBody);
        localBalanceCoder.setActionInfo(paramActionInfo);
        localBalanceCoder.setPayAmount(paramPayAmount);
        NetworkManager.getInstance().execute(localBalanceCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Builds a PayParameterCoder from channel and body, then attaches action, amount and channel
     * info. The payment-parameter result arrives through the callback.
     */
    public static boolean submitWalletOrder(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        PayParameterCoder localPayParameterCoder = PayParameterCoder.create(
                paramContext, paramPayChannel, paramPayBody);
        // These setters run between create and execute, so all three values are on the coder
        // before it reaches NetworkManager.
        localPayParameterCoder.setActionInfo(paramActionInfo);
        localPayParameterCoder.setPayAmount(paramPayAmount);
        localPayParameterCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localPayParameterCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same assembly as submitWalletOrder but through SdkPackageCoder, and the callback expects a
     * PayStatusResult instead of a ParameterResult.
     */
    public static boolean submitWalletPrepay(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<PayStatusResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // No submit-amount copy happens on this path, so the body is used exactly as passed.
        SdkPackageCoder localSdkPackageCoder = SdkPackageCoder.create(
                paramContext, paramPayChannel, paramPayBody);
        localSdkPackageCoder.setActionInfo(paramActionInfo);
        localSdkPackageCoder.setPayAmount(paramPayAmount);
        localSdkPackageCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localSdkPackageCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Wallet confirmation step through PayResultCoder. Its callback carries a PayResult.
     */
    public static boolean submitWalletConfirm(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, ResultCallback<PayResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The coder takes the channel and body at creation. Channel info and amounts follow
        // through setters.
        PayResultCoder localPayResultCoder = PayResultCoder.create(paramContext,
                paramPayChannel, paramPayBody);
        localPayResultCoder.setActionInfo(paramActionInfo);
        localPayResultCoder.setPayAmount(paramPayAmount);
        localPayResultCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localPayResultCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Generic channel order through ChannelSubmitRequest. It uses the same guard, setter sequence
     * and ParameterResult callback as submitWalletOrder.
     */
    public static boolean submitChannelOrder(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The generic PayChannel<?> lets any channel type through; this method does no
        // channel-specific check.
        ChannelSubmitRequest localChannelSubmitRequest = ChannelSubmitRequest
                .create(paramContext, paramPayChannel, paramPayBody);
        localChannelSubmitRequest.setActionInfo(paramActionInfo);
        localChannelSubmitRequest.setPayAmount(paramPayAmount);
        localChannelSubmitRequest.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localChannelSubmitRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Like submitChannelOrder, but three extra strings are forwarded to
     * ChannelMethodRequest.create positionally, in the order given. Swapping arguments changes
     * what the request sends, and nothing here checks them.
     */
    public static boolean submitChannelMethod(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, String paramString1, String paramString2,
            String paramString3,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The three strings go in after the body, in the same order as the parameters.
        ChannelMethodRequest localChannelMethodRequest = ChannelMethodRequest.create(paramContext,
                paramPayChannel, paramPayBody, paramString1, paramString2,
                paramString3);
        localChannelMethodRequest.setActionInfo(paramActionInfo);
        localChannelMethodRequest.setPayAmount(paramPayAmount);
        localChannelMethodRequest.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localChannelMethodRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Builds a PaymentRequest from channel and body, with the same action, amount and channel
     * setters and a ParameterResult callback.
     */
    public static boolean submitChannelExtra(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // PaymentRequest.create takes the same three inputs as the other channel factories; the
        // rest is attached afterwards.
        PaymentRequest localPaymentRequest = PaymentRequest.create(paramContext,
                paramPayChannel, paramPayBody);
        localPaymentRequest.setActionInfo(paramActionInfo);
        localPaymentRequest.setPayAmount(paramPayAmount);
        localPaymentRequest.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localPaymentRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Cash-order jump request through CashOrderJumpCoder. The callback receives a
     * CashOrderJumpResult.
     */
    public static boolean submitCashOrderJump(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<CashOrderJumpResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Creation is followed by the usual three setters before execute.
        CashOrderJumpCoder localCashOrderJumpCoder = CashOrderJumpCoder.create(
                paramContext, paramPayChannel, paramPayBody);
        localCashOrderJumpCoder.setActionInfo(paramActionInfo);
        localCashOrderJumpCoder.setPayAmount(paramPayAmount);
        localCashOrderJumpCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localCashOrderJumpCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Card number and card password are set on the coder as separate fields, first string then
     * second. Passing them in the wrong order sends the password as the number.
     */
    public static boolean submitCardPayWithPwd(Context paramContext,
            PayChannel<ChannelCardInfo> paramPayChannel,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            String cardNo, String cardPwd,
            ResultCallback<CardPayResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The channel parameter is typed PayChannel<ChannelCardInfo>, so the compiler rejects
        // channels carrying another detail type, unlike the wildcard channels elsewhere.
        CardPayWithPwdCoder localCardPayWithPwdCoder = CardPayWithPwdCoder
                .create(paramContext, paramPayChannel, paramPayBody);
        localCardPayWithPwdCoder.setCardNo(cardNo);
        localCardPayWithPwdCoder.setCardPwd(cardPwd);
        // The card fields are set first, then action, amount and channel info. All five are on the
        // coder before it is executed.
        localCardPayWithPwdCoder.setActionInfo(paramActionInfo);
        localCardPayWithPwdCoder.setPayAmount(paramPayAmount);
        localCardPayWithPwdCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localCardPayWithPwdCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Cash parameter request through CashParamCoder. It follows the same create, three-setter,
     * execute sequence and the same ParameterResult callback as the other channel submits.
     */
    public static boolean submitCashParam(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The body goes into the coder unchanged; no submit-amount copy is made here.
        CashParamCoder localCashParamCoder = CashParamCoder.create(paramContext,
                paramPayChannel, paramPayBody);
        localCashParamCoder.setActionInfo(paramActionInfo);
        localCashParamCoder.setPayAmount(paramPayAmount);
        localCashParamCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localCashParamCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same argument order as submitCardPayWithPwd: card number, then card password. This variant
     * takes a bank-info channel rather than a card-info channel.
     */
    public static boolean submitCardPay(Context paramContext,
            PayChannel<ChannelBankInfo> paramPayChannel,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            String cardNo, String cardPwd,
            ResultCallback<CardPayResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The factory takes a PayChannel<ChannelBankInfo>, so only bank-info channels compile
        // here.
        CardPayCoder localCardPayCoder = CardPayCoder.create(paramContext,
                paramPayChannel, paramPayBody);
        // Card number and password are stored on the coder before the shared action, amount and
        // channel setters.
        localCardPayCoder.setCardNo(cardNo);
        localCardPayCoder.setCardPwd(cardPwd);
        localCardPayCoder.setActionInfo(paramActionInfo);
        localCardPayCoder.setPayAmount(paramPayAmount);
        localCardPayCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localCardPayCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Parameter order through ParameterCoder. It has the same shape as submitCashParam and
     * submitChannelOrder, and only the coder class differs.
     */
    public static boolean submitParameterOrder(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The channel and body are fixed at creation; the remaining inputs are attached by
        // setters.
        ParameterCoder localParameterCoder = ParameterCoder.create(paramContext,
                paramPayChannel, paramPayBody);
        localParameterCoder.setActionInfo(paramActionInfo);
        localParameterCoder.setPayAmount(paramPayAmount);
        localParameterCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localParameterCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * QQ wallet order through QqWalletRequest. The callback expects a ParameterResult like the
     * other order submits.
     */
    public static boolean submitQqWalletOrder(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody,
            ResultCallback<ParameterResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The request is built from channel and body only. Action, amount and channel info follow
        // in the same order as elsewhere.
        QqWalletRequest localQqWalletRequest = QqWalletRequest.create(
                paramContext, paramPayChannel, paramPayBody);
        localQqWalletRequest.setActionInfo(paramActionInfo);
        localQqWalletRequest.setPayAmount(paramPayAmount);
        localQqWalletRequest.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localQqWalletRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Weixin order request. cashOrderSerial, parameter and upgradeUrl go straight into
     * WeixinOrderRequest.create in that order, with no null or empty check here.
     */
    public static boolean submitWeixinOrder(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, String cashOrderSerial, String parameter,
            String upgradeUrl,
            ResultCallback<WeixinOrderInfo> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The three strings follow the body positionally. The result arrives as WeixinOrderInfo
        // through the wrapped callback.
        WeixinOrderRequest localWeixinOrderRequest = WeixinOrderRequest.create(
                paramContext, paramPayChannel, paramPayBody, cashOrderSerial,
                parameter, upgradeUrl);
        localWeixinOrderRequest.setActionInfo(paramActionInfo);
        localWeixinOrderRequest.setPayAmount(paramPayAmount);
        localWeixinOrderRequest.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localWeixinOrderRequest,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Requests one page of order history for the current user. It returns false for no user or a
     * guest, and true once the request is queued.
     */
    public static boolean requestBeanOrderPage(Context paramContext,
            String orderType, String orderTime, int pageSize,
            int pageIndex,
            ResultCallback<BaiduBeanOrderPage> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // pageSize and pageIndex are turned into decimal strings by concatenation, so a pageSize
        // of 20 and pageIndex of 1 are sent as "20" and "1". No range check is made, and negative
        // values become strings such as "-1".
        OrderPageCoder localOrderPageCoder = OrderPageCoder.create(
                paramContext,
                BDPlatformPassportContext.getInstance().getAccessToken(),
                orderType, orderTime, "" + pageSize, "" + pageIndex);
        // The caller's callback is handed to execute directly, without CallbackAdapter.wrap,
        // unlike most methods in this class.
        NetworkManager.getInstance().execute(localOrderPageCoder, paramResultCallback);
        return true;
    }

    /**
     * Consumption order history page. Unlike requestBeanOrderPage, it hands pageSize and pageIndex
     * to the coder as ints.
     */
    public static boolean requestConsumeOrderPage(Context paramContext,
            String orderType, String orderTime, int pageSize,
            int pageIndex,
            ResultCallback<ConsumeOrderPage> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        ConsumeOrderPageCoder localConsumeOrderPageCoder = ConsumeOrderPageCoder
                .create(paramContext, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), orderType, orderTime,
                        pageSize, pageIndex);
        // As with the bean order page, the callback goes to execute without CallbackAdapter.wrap.
        NetworkManager.getInstance().execute(localConsumeOrderPageCoder, paramResultCallback);
        return true;
    }

    /**
     * Looks up a ticket by cash order serial. requestTicketStatus does the same lookup keyed by
     * the cooperator's order serial.
     */
    public static boolean requestTicketDetail(Context paramContext,
            String cashOrderSerial,
            ResultCallback<TicketResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // createCashOrderQuery gets the current token and the serial as given; nothing here checks
        // for null or an empty string.
        OrderStatusCoder localOrderStatusCoder = OrderStatusCoder
                .createCashOrderQuery(paramContext,
                        BDPlatformPassportContext.getInstance()
                                .getAccessToken(), cashOrderSerial);
        NetworkManager.getInstance().execute(localOrderStatusCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same as requestTicketDetail except the key is the cooperator order serial, passed to
     * createCooperatorOrderQuery.
     */
    public static boolean requestTicketStatus(Context paramContext,
            String cooperatorOrderSerial,
            ResultCallback<TicketResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Both ticket lookups return a TicketResult, so callers receive the same type whichever
        // serial they query by.
        OrderStatusCoder localOrderStatusCoder = OrderStatusCoder
                .createCooperatorOrderQuery(paramContext,
                        BDPlatformPassportContext.getInstance()
                                .getAccessToken(), cooperatorOrderSerial);
        NetworkManager.getInstance().execute(localOrderStatusCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Builds the list with BankCardListCoder.create. requestChannelListAlt uses createForYiBao
     * instead, with the same arguments.
     */
    public static boolean requestChannelList(Context paramContext,
            PayChannel<?> paramPayChannel,
            ResultCallback<List<BankCard>> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The list is requested with the channel and current access token only. The cards arrive
        // as List<BankCard> through the wrapped callback.
        BankCardListCoder localBankCardListCoder = BankCardListCoder.create(
                paramContext, paramPayChannel, BDPlatformPassportContext
                        .getInstance().getAccessToken());
        NetworkManager.getInstance().execute(localBankCardListCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Starts the SMS step for an already bound card. The SmsConfirmResult it delivers is what
     * requestPayConfirm and submitPayWithToken take as input.
     */
    public static boolean submitChannelPayInfo(Context paramContext,
            PayChannel<?> paramPayChannel, BankCard paramBankCard,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            ResultCallback<SmsConfirmResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The bank card is passed before the channel and body, which is the factory's parameter
        // order.
        BindCardSmsCoder localBindCardSmsCoder = BindCardSmsCoder.create(
                paramContext, paramBankCard, paramPayChannel, paramPayBody);
        localBindCardSmsCoder.setActionInfo(paramActionInfo);
        localBindCardSmsCoder.setPayAmount(paramPayAmount);
        localBindCardSmsCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localBindCardSmsCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Starts the SMS step for a card entered by hand: number, expiry, CVV2 and mobile number go to
     * BankCardPayCoder.create in that order, ahead of the channel and body.
     */
    public static boolean submitChannelPayParams(Context paramContext,
            PayChannel<?> paramPayChannel, String cardNo,
            String validThru, String cvv2, String mobilePhone,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            ResultCallback<SmsConfirmResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The four card strings are forwarded positionally with no format check here, so swapped
        // arguments reach the request unchanged.
        BankCardPayCoder localBankCardPayCoder = BankCardPayCoder.create(
                paramContext, cardNo, validThru, cvv2,
                mobilePhone, paramPayChannel, paramPayBody);
        localBankCardPayCoder.setActionInfo(paramActionInfo);
        localBankCardPayCoder.setPayAmount(paramPayAmount);
        localBankCardPayCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localBankCardPayCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Sends the SMS for a pending card payment, using the SmsConfirmResult from a prior
     * submitChannelPayInfo or submitChannelPayParams call.
     */
    public static boolean requestPayConfirm(Context paramContext,
            SmsConfirmResult paramSmsConfirmResult,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The coder is built from channel, confirmation result and current token. The callback is
        // typed Void, so only the result code and description report the outcome.
        SmsSendCoder localSmsSendCoder = SmsSendCoder.create(paramContext,
                paramPayChannel, paramSmsConfirmResult,
                BDPlatformPassportContext.getInstance().getAccessToken());
        NetworkManager.getInstance().execute(localSmsSendCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Completes a card payment by sending the SMS code the user typed, together with the earlier
     * SmsConfirmResult and the current access token.
     */
    public static boolean submitPayWithToken(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            SmsConfirmResult paramSmsConfirmResult, String validateCode,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // validateCode is passed last and unchecked; an empty or wrong code is left for the
        // server-side request to reject.
        SmsValidateCoder localSmsValidateCoder = SmsValidateCoder.create(
                paramContext, paramPayChannel, paramPayBody,
                paramSmsConfirmResult, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), validateCode);
        localSmsValidateCoder.setActionInfo(paramActionInfo);
        localSmsValidateCoder.setPayAmount(paramPayAmount);
        localSmsValidateCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localSmsValidateCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Despite its name, this builds a BankCardUnbindCoder from the channel, the card and the
     * current token, and queues it.
     */
    public static boolean requestChannelConfirm(Context paramContext,
            PayChannel<?> paramPayChannel, BankCard paramBankCard,
            ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The current access token is read here, so unbinding applies to whoever is logged in at
        // call time.
        BankCardUnbindCoder localBankCardUnbindCoder = BankCardUnbindCoder
                .create(paramContext, paramPayChannel, paramBankCard,
                        BDPlatformPassportContext.getInstance()
                                .getAccessToken());
        NetworkManager.getInstance().execute(localBankCardUnbindCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Cash order submission with no channel argument. Like the order, confirm and sign submits, it
     * first copies amount into submitAmount on the caller's body.
     */
    public static boolean submitCashOrder(Context paramContext,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, ResultCallback<CashOrderResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // This mutation precedes CashOrderCoder.create, so the coder is built from a body whose
        // submit amount equals its amount.
        paramPayBody.setSubmitAmount(paramPayBody.getAmount());
        CashOrderCoder localCashOrderCoder = CashOrderCoder.create(
                paramContext, paramPayBody);
        localCashOrderCoder.setActionInfo(paramActionInfo);
        localCashOrderCoder.setPayAmount(paramPayAmount);
        NetworkManager.getInstance().execute(localCashOrderCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same as requestChannelList, but uses BankCardListCoder.createForYiBao.
     */
    public static boolean requestChannelListAlt(Context paramContext,
            PayChannel<?> paramPayChannel,
            ResultCallback<List<BankCard>> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Mirrors requestChannelList line for line; only the factory differs, so changes to one
        // path must be repeated in the other.
        BankCardListCoder localBankCardListCoder = BankCardListCoder
                .createForYiBao(paramContext, paramPayChannel,
                        BDPlatformPassportContext.getInstance()
                                .getAccessToken());
        NetworkManager.getInstance().execute(localBankCardListCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same inputs as submitChannelPayInfo, but uses BindCardSmsCoder.createForYiBao.
     */
    public static boolean submitChannelPayInfoAlt(Context paramContext,
            PayChannel<?> paramPayChannel, BankCard paramBankCard,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            ResultCallback<SmsConfirmResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The argument order matches the non-Alt factory: card, then channel, then body.
        BindCardSmsCoder localBindCardSmsCoder = BindCardSmsCoder
                .createForYiBao(paramContext, paramBankCard, paramPayChannel,
                        paramPayBody);
        localBindCardSmsCoder.setActionInfo(paramActionInfo);
        localBindCardSmsCoder.setPayAmount(paramPayAmount);
        localBindCardSmsCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localBindCardSmsCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Alt counterpart of submitChannelPayParams that sends card number, mobile, ID card and real
     * name instead of expiry and CVV2. It yields the SmsConfirmResult for requestPayConfirmAlt and
     * submitPayWithTokenAlt.
     */
    public static boolean submitChannelPayParamsAlt(Context paramContext,
            PayChannel<?> paramPayChannel, String cardNo,
            String mobilePhone, String idCard, String realName,
            ChannelInfo paramChannelInfo, PayAmount paramPayAmount,
            ActionInfo paramActionInfo, PayBody paramPayBody,
            ResultCallback<SmsConfirmResult> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // createWithRealName takes the four strings in this exact order before channel and body;
        // none of them is checked here.
        BankCardPayCoder localBankCardPayCoder = BankCardPayCoder
                .createWithRealName(paramContext, cardNo, mobilePhone,
                        idCard, realName, paramPayChannel, paramPayBody);
        localBankCardPayCoder.setActionInfo(paramActionInfo);
        localBankCardPayCoder.setPayAmount(paramPayAmount);
        localBankCardPayCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localBankCardPayCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same as requestPayConfirm, but uses SmsSendCoder.createForYiBao. The body is unused here too.
     */
    public static boolean requestPayConfirmAlt(Context paramContext,
            SmsConfirmResult paramSmsConfirmResult,
            PayChannel<?> paramPayChannel, PayBody paramPayBody,
            ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Built with the same inputs and token as requestPayConfirm, so the two differ only in
        // which SmsSendCoder factory is used.
        SmsSendCoder localSmsSendCoder = SmsSendCoder.createForYiBao(paramContext,
                paramPayChannel, paramSmsConfirmResult,
                BDPlatformPassportContext.getInstance().getAccessToken());
        NetworkManager.getInstance().execute(localSmsSendCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same as submitPayWithToken, but uses SmsValidateCoder.createForYiBao.
     */
    public static boolean submitPayWithTokenAlt(Context paramContext,
            PayChannel<?> paramPayChannel, ChannelInfo paramChannelInfo,
            SmsConfirmResult paramSmsConfirmResult, String validateCode,
            PayAmount paramPayAmount, ActionInfo paramActionInfo,
            PayBody paramPayBody, ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // The same six inputs in the same order as submitPayWithToken, passed to the Alt factory,
        // followed by the usual three setters.
        SmsValidateCoder localSmsValidateCoder = SmsValidateCoder.createForYiBao(
                paramContext, paramPayChannel, paramPayBody,
                paramSmsConfirmResult, BDPlatformPassportContext.getInstance()
                        .getAccessToken(), validateCode);
        localSmsValidateCoder.setActionInfo(paramActionInfo);
        localSmsValidateCoder.setPayAmount(paramPayAmount);
        localSmsValidateCoder.setChannelInfo(paramChannelInfo);
        NetworkManager.getInstance().execute(localSmsValidateCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }

    /**
     * Same as requestChannelConfirm, but uses BankCardUnbindCoder.createForYiBao.
     */
    public static boolean requestChannelConfirmAlt(Context paramContext,
            PayChannel<?> paramPayChannel, BankCard paramBankCard,
            ResultCallback<Void> paramResultCallback) {
        LoginUser localLoginUser = BDPlatformPassportContext.getInstance()
                .getLoginUser();
        if ((localLoginUser == null) || (localLoginUser.isGuest())) {
            return false;
        }
        // Reads the current token like requestChannelConfirm; the card removed is the one passed
        // in, for the user logged in at call time.
        BankCardUnbindCoder localBankCardUnbindCoder = BankCardUnbindCoder
                .createForYiBao(paramContext, paramPayChannel, paramBankCard,
                        BDPlatformPassportContext.getInstance()
                                .getAccessToken());
        NetworkManager.getInstance().execute(localBankCardUnbindCoder,
                CallbackAdapter.wrap(paramResultCallback));
        return true;
    }
}
