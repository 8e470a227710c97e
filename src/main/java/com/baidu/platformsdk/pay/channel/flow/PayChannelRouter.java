/*
 * Picks and runs the payment flow for a request and keeps at most one flow alive. startPay looks
 * up the channel group's type in a static table of factories, while the other start methods each
 * build one fixed flow type. Every start method configures the new flow through its setters, calls
 * start, then passes it to replaceFlow, which finishes the previous flow. The router hands itself
 * to each flow as its flow manager. reset ends the current flow and drops the stored cashier
 * parameters.
 */
package com.baidu.platformsdk.pay.channel.flow;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.ali.AliPayFlow;
import com.baidu.platformsdk.pay.channel.aliqr.AliQrPayFlow;
import com.baidu.platformsdk.pay.channel.bankcard.quickpay.QuickPayFlow;
import com.baidu.platformsdk.pay.channel.bankcard.yibao.YiBaoCashCardChannel;
import com.baidu.platformsdk.pay.channel.charge.ChargePayFlow;
import com.baidu.platformsdk.pay.channel.currency.Bean91PayFlow;
import com.baidu.platformsdk.pay.channel.currency.KubiPayFlow;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardPayFlow;
import com.baidu.platformsdk.pay.channel.mo9.Mo9PayFlow;
import com.baidu.platformsdk.pay.channel.qqwallet.QQWalletPayFlow;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardPayFlow;
import com.baidu.platformsdk.pay.channel.sdk.SdkPayFlow;
import com.baidu.platformsdk.pay.channel.tencentwap.TencentWapPayChannel;
import com.baidu.platformsdk.pay.channel.voucher.VoucherPayChannel;
import com.baidu.platformsdk.pay.channel.weixin.WeixinWalletPayChannel;
import com.baidu.platformsdk.pay.channel.weixinqr.WeixinQrPayFlow;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.HashMap;

public class PayChannelRouter {

    /**
     * Maps a channel group type string to a factory. It is filled once in the static block and
     * only read afterwards. A type missing from the map makes startPay show the
     * unsupported-channel tip.
     */
    private static HashMap<String, ChannelFactory> channelFactories;
    /**
     * The flow most recently started; replaceFlow replaces it and stopCurrentFlow clears it.
     */
    private PayFlow currentFlow;

    static {
        // Each factory returns a new flow on every call, so no flow instance is shared between
        // payments. Keys must match what channelGroup.getType() returns exactly, because HashMap
        // lookup is case-sensitive.
        channelFactories = new HashMap<String, ChannelFactory>();
        channelFactories.put("AliPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new AliPayFlow();
            }
        });

        channelFactories.put("Mo9Pay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new Mo9PayFlow();
            }
        });

        channelFactories.put("TencentPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new TencentWapPayChannel();
            }
        });

        channelFactories.put("RechargeCardPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new RechargeCardPayFlow();
            }
        });

        channelFactories.put("QuickPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new QuickPayFlow();
            }
        });

        channelFactories.put("Bean91Pay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new Bean91PayFlow();
            }
        });

        channelFactories.put("KubiPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new KubiPayFlow();
            }
        });

        channelFactories.put("GameCardPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new GameCardPayFlow();
            }
        });

        channelFactories.put("QQWalletPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new QQWalletPayFlow();
            }
        });

        channelFactories.put("WeixinWallet", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new WeixinWalletPayChannel();
            }
        });

        channelFactories.put("YiBaoCashCardPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new YiBaoCashCardChannel();
            }
        });

        channelFactories.put("WeixinQr", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new WeixinQrPayFlow();
            }
        });

        channelFactories.put("AliQrPay", new ChannelFactory() {

            @Override
            PayFlow createChannel() {
                return new AliQrPayFlow();
            }
        });

    }

    /**
     * Cashier parameters kept for callers of the getter. The start methods take their own cashier
     * argument and never read this field. reset clears it.
     */
    private CashierParams cashier;

    public void setCashier(CashierParams cashier) {
        this.cashier = cashier;
    }

    public CashierParams getCashier() {
        return cashier;
    }

    /**
     * Base factory whose createChannel returns null. Every entry registered in the static block
     * overrides it, so a registered type never gives startPay a null flow.
     */
    private static class ChannelFactory {
        PayFlow createChannel() {
            return null;
        }
    }

    /**
     * Returns false when any of the three arguments is null, and shows the parameter error dialog
     * only when the view manager exists to supply an activity. When all three are non-null it
     * returns true without checking their contents.
     */
    private boolean isPayArgsValid(PayBody orderInfo, PayChannelGroup channelGroup,
                                   ViewControllerManager viewManager) {
        if (orderInfo == null || channelGroup == null || viewManager == null) {
            if (viewManager != null) {
                PayDialogUtils.showParamError(viewManager.getActivity());
            }
            return false;
        }
        return true;
    }

    /**
     * 正常支付流程
     */
    public void startPay(PayBody orderInfo, PayChannelGroup channelGroup,
                         PayAmount payParams, ActionInfo voucherDesInfo, boolean useLatestOrder,
                         ChannelInfo cashierInfo, long amount, ViewControllerManager viewManager) {
        if (!isPayArgsValid(orderInfo, channelGroup, viewManager)) {
            return;
        }

        // Example: a group of type "WeixinQr" gets a new WeixinQrPayFlow, while a type such as
        // "Unknown" finds no factory and falls through to the tip.
        String channelType = channelGroup.getType();
        ChannelFactory channelFactory = channelFactories.get(channelType);
        if (channelFactory != null) {
            PayFlow flow = channelFactory.createChannel();
            // All setters run before start, because start calls checkChannelReady and execute, and
            // those read these fields.
            flow.setViewManager(viewManager);
            flow.setOrderInfo(orderInfo);
            flow.setChannelGroup(channelGroup);
            flow.setPayParams(payParams);
            flow.setVoucherInfo(voucherDesInfo);
            flow.setFlowManager(this);
            flow.setUseLatestOrder(useLatestOrder);
            flow.setCashierInfo(cashierInfo);
            flow.setAmount(amount);
            // start runs before replaceFlow, so the new flow is already running when the previous
            // flow's onFinish is called. The flow is stored even if its readiness check fails and
            // only a toast is shown.
            flow.start();
            replaceFlow(flow);
            // Reached only for registered types, after the flow has started.
            PayChannelFilter.openChannel(viewManager.getActivity(), channelGroup);
        } else {
            // The second argument is a resource name handed to PayDialogUtils, not literal text.
            PayDialogUtils.showTip(viewManager.getActivity(),
                    "bdp_paycenter_tips_un_opay_channel_version");
        }
    }

    /**
     * SDK支付流程
     */
    public void startSdkPay(CashierParams cashier, PayBody orderInfo,
            PayChannelGroup channelGroup,
            PayAmount payParams,
            ActionInfo voucherDesInfo,
            ViewControllerManager viewManager) {
        // isPayArgsValid shows the parameter error when it has a view manager to show it on.
        if (!isPayArgsValid(orderInfo, channelGroup, viewManager)) {
            return;
        }
        // Unlike startPay, the flow type is fixed and the cashier goes to the constructor.
        // Latest-order, cashier info and amount keep their defaults (false, null, 0), so the
        // inherited submitPay takes the order amount.
        SdkPayFlow flow = new SdkPayFlow(
                cashier);
        flow.setViewManager(viewManager);
        flow.setOrderInfo(orderInfo);
        flow.setChannelGroup(channelGroup);
        flow.setPayParams(payParams);
        flow.setVoucherInfo(voucherDesInfo);
        flow.setFlowManager(this);
        flow.start();

        replaceFlow(flow);
    }

    /**
     * 代金券充值
     */
    public void startVoucherPay(CashierParams cashier, PayBody orderInfo,
            PayAmount payParams, ActionInfo actionInfo,
            ViewControllerManager viewManager) {
        // Nothing is validated here, so a null viewManager fails on this first line. The action is
        // recorded before the flow is created.
        ActionLogger.getInstance(viewManager.getActivity()).record("pay_voucher");
        VoucherPayChannel flow = new VoucherPayChannel(
                cashier, VoucherPayChannel.TYPE_VOUCHER);
        flow.setViewManager(viewManager);
        flow.setOrderInfo(orderInfo);
        // The group is explicitly null, so findChannel and showPayMoneyPage in PayFlow, which both
        // dereference it, cannot be used by this flow.
        flow.setChannelGroup(null);
        flow.setPayParams(payParams);
        flow.setVoucherInfo(actionInfo);
        flow.setFlowManager(this);
        flow.start();

        replaceFlow(flow);
    }

    /**
     * 酷点充值
     */
    public void startKudianPay(CashierParams cashier, PayBody orderInfo,
            PayAmount payParams, ActionInfo actionInfo,
            ViewControllerManager viewManager) {
        // Same as startVoucherPay except for the recorded action and the TYPE_KUDIAN mode passed
        // to the flow.
        ActionLogger.getInstance(viewManager.getActivity()).record("pay_kudian");
        VoucherPayChannel flow = new VoucherPayChannel(
                cashier, VoucherPayChannel.TYPE_KUDIAN);
        flow.setViewManager(viewManager);
        flow.setOrderInfo(orderInfo);
        flow.setChannelGroup(null);
        flow.setPayParams(payParams);
        flow.setVoucherInfo(actionInfo);
        flow.setFlowManager(this);
        flow.start();

        replaceFlow(flow);
    }

    public void startChargePay(CashierParams cashier, PayBody orderInfo,
            PayChannelGroup channelGroup,
            PayAmount payParams,
            ActionInfo voucherDesInfo,
            ViewControllerManager viewManager) {
        if (!isPayArgsValid(orderInfo, channelGroup, viewManager)) {
            return;
        }
        // startCardPay below builds the same ChargePayFlow with the same setup.
        ChargePayFlow flow = new ChargePayFlow(
                cashier);
        flow.setViewManager(viewManager);
        flow.setOrderInfo(orderInfo);
        flow.setChannelGroup(channelGroup);
        flow.setPayParams(payParams);
        flow.setVoucherInfo(voucherDesInfo);
        flow.setFlowManager(this);
        flow.start();

        replaceFlow(flow);
    }

    public void startCardPay(CashierParams cashier, PayBody orderInfo,
            PayChannelGroup channelGroup,
            PayAmount payParams,
            ActionInfo voucherDesInfo,
            ViewControllerManager viewManager) {
        if (!isPayArgsValid(orderInfo, channelGroup, viewManager)) {
            return;
        }
        // Setup identical to startChargePay; both produce a ChargePayFlow.
        ChargePayFlow flow = new ChargePayFlow(
                cashier);
        flow.setViewManager(viewManager);
        flow.setOrderInfo(orderInfo);
        flow.setChannelGroup(channelGroup);
        flow.setPayParams(payParams);
        flow.setVoucherInfo(voucherDesInfo);
        flow.setFlowManager(this);
        flow.start();

        replaceFlow(flow);
    }

    /**
     * With no current flow and no cashier this does nothing, so repeated calls are harmless.
     */
    public void reset() {
        stopCurrentFlow();
        if (cashier != null) {
            cashier = null;
        }
    }

    public void stopCurrentFlow() {
        // onFinish is the flow's end hook; the base PayFlow version is empty. Clearing the
        // reference afterwards makes a second call a no-op.
        if (currentFlow != null) {
            LogUtils.debug(this.getClass(), "destory mPayFlow " + currentFlow);
            currentFlow.onFinish();
            currentFlow = null;
        }
    }

    /**
     * Keeps the one-live-flow rule: the old flow, if any, is finished before the new one is
     * recorded.
     */
    private void replaceFlow(PayFlow flow) {
        stopCurrentFlow();
        currentFlow = flow;
    }

}
