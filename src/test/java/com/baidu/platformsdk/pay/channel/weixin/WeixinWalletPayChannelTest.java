package com.baidu.platformsdk.pay.channel.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.widget.TextView;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.model.AccountInfo;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.PayChannelList;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.widget.CommonDialog;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Await;
import standin.CloudPhoneServices;
import standin.PayOps;
import standin.StandInServer;

/** WeChat wallet: the server's order goes to the WeChat helper app, in cloud games to the cloud phone's operation service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudPhoneServices.class)
public class WeixinWalletPayChannelTest extends PayTestBase {

    /**
     * These are static, so they are reset to keep later tests out of cloud-game mode.
     */
    @After
    public void leaveCloudGame() {
        SdkConfig.isCloudGame = false;
        AccountInfo.cloudGameToken = null;
    }

    /**
     * Installs into Robolectric's package manager, so the SDK finds the package and its version
     * code.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatPayLeavesTheOrderUnpaidAndReportsItSubmitted() throws Exception {
        // Both the helper app and WeChat are installed, so the order goes to the helper app.
        install(BDPWXPaySDK.HELPER_PACKAGE, 3);
        install("com.tencent.mm", 1380);
        openPayCenter();
        startPay(serverGroup("WeixinWallet"), 600);
        assertEquals(PayStatus.submit.code, result.get().code);
        assertEquals("cp-1", ((PayOrderInfo) result.data).getCooperatorOrderSerial());
        PayOps.Order order = pay.orders.get(0);
        assertEquals("13", order.payId);
        // Status 0: submitting to the wallet does not mark the order paid.
        assertEquals(0, order.status);
    }

    @Test
    public void cloudGameHandsTheOrderToTheOperationService() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<String>();
        // Reads the parcel in the order it is written: an int first, then the JSON string. It
        // replies 1 and returns true to report the call as handled.
        CloudPhoneServices.operationService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.readInt();
                received.add(data.readString());
                reply.writeInt(1);
                return true;
            }
        };
        SdkConfig.isCloudGame = true;
        // Cloud-game mode is entered before the channel list is loaded.
        AccountInfo.cloudGameToken = "cloud-token";
        // no WeChat on the device: the cashier's channel list still offers the WeChat group
        Await<PayChannelList> offered = new Await<PayChannelList>();
        PayChannelFilter.loadChannels(context, offered);
        PayChannelGroup wechat = null;
        // Keeps the last WeixinWallet group. If none is offered, wechat stays null and startPay
        // gets null.
        for (PayChannelGroup group : offered.get().data.getChannels()) {
            wechat = "WeixinWallet".equals(group.getType()) ? group : wechat;
        }
        openPayCenter();
        startPay(wechat, 600);
        assertEquals(PayStatus.submit.code, result.get().code);
        // The service is called after the submit result, so the test waits up to 2 s for it.
        Await.waitFor(() -> !received.isEmpty(), 2000);
        JSONObject sent = new JSONObject(received.get(0));
        assertEquals("CLIENT_PAY", sent.getString("action"));
        PayOps.Order order = pay.orders.get(0);
        JSONObject ext = sent.getJSONObject("extraData");
        assertEquals(order.serial, ext.getString("orderid"));
        assertEquals("60钻石", ext.getString("productName"));
        // The payment URL carries the order serial and the amount in fen.
        assertEquals("serial=" + order.serial + "&amount=600", ext.getString("paymentUrl"));
        assertEquals(0, order.status);
    }

    @Test
    public void serverAsksForTheHelperAppOrRefusesTheChannel() throws Exception {
        final List<String> fetched = new CopyOnWriteArrayList<String>();
        // Records every path asked for under /wxpay/ and answers 404; only the path asked for is
        // checked.
        standIn.server.route("/wxpay/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            StandInServer.send(exchange, 404, "text/plain", "");
        });
        PayChannelGroup group = serverGroup("WeixinWallet");
        openPayCenter();
        // No WeChat on the device: 386101, install the helper app from the server's UpgradeUrl.
        startPay(group, 600);
        Await.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 5000);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(ResUtils.getString(context, "bdp_paycenter_weixin_app_not_installed"),
                ((TextView) dialog.findViewById(ResourceIds.getViewId(context, "txtDialogContent"))).getText().toString());
        // The dialog comes before any order is placed.
        assertTrue(pay.orders.isEmpty());
        // btnDialogB starts fetching the helper app.
        dialog.findViewById(ResourceIds.getViewId(context, "btnDialogB")).performClick();
        Await.waitFor(() -> !fetched.isEmpty(), 5000);
        assertEquals("/wxpay/bdpwxpayplugin.apk", fetched.get(0));

        // A PayID the server's WeixinWallet config does not list: 386102, a toast and no order.
        install("com.tencent.mm", 1380);
        // Changes the channel inside the group that is reused below, so the second startPay sends
        // PayID 31.
        group.getRanges().get(0).setPayId("31");
        startPay(group, 600);
        Await.waitFor(() -> "微信支付暂不可用，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(pay.orders.isEmpty());
        // The refusal ends in a toast only; the pay callback is never called.
        assertFalse(result.called);
    }
}
