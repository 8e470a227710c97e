package com.baidu.platformsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.baidu.platformsdk.pay.channel.ChannelConfigManager;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.PayChannelList;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Await;
import standin.PlatformStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest extends PayTestBase {

    /**
     * Loads the channel config through ChannelConfigManager and fails the test unless the result
     * code is 0.
     */
    private List<PayChannelGroup> load() throws Exception {
        Await<List<PayChannelGroup>> await = new Await<>();
        new ChannelConfigManager().loadChannels(context, await);
        assertEquals(0, await.get().code);
        return await.data;
    }

    /**
     * Returns null when no group has the code, so a missing group fails as a NullPointerException
     * in the caller.
     */
    private static PayChannelGroup group(List<PayChannelGroup> groups, String code) {
        for (PayChannelGroup g : groups) {
            if (g.getCode().equals(code)) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void loadsAndParsesTheServersChannelConfig() throws Exception {
        List<PayChannelGroup> groups = load();
        List<String> codes = new ArrayList<>();
        for (PayChannelGroup g : groups) {
            codes.add(g.getCode());
        }
        // Mo9Pay's only sub-channel has no PayType, so the group is dropped
        assertEquals(Arrays.asList("AliPay", "TencentPay", "WeixinWallet", "BaiduBeanPay", "KubiPay", "Bean91Pay",
                "QuickPay", "YiBaoCashCardPay", "GameCardPay", "RechargeCardPay"), codes);
        PayChannelGroup ali = group(groups, "AliPay");
        assertEquals("支付宝", ali.getName());
        assertEquals("满10元减1元", ali.getOfferDesc());
        assertEquals(1, ali.getMarkType());
        PayChannel<?> fast = ali.getRanges().get(0);
        assertEquals("AliFast", fast.getCode());
        assertEquals("11", fast.getPayId());
        assertEquals(3, fast.getQueryTime());
    }

    @Test
    public void amountsAreFenAndBadSubChannelsAreDropped() throws Exception {
        List<PayChannelGroup> groups = load();
        PayChannel<?> fast = group(groups, "AliPay").getRanges().get(0);
        // Amounts are in fen: AliFast allows 1 fen up to 500000 fen, that is 5000 yuan.
        assertEquals(1, fast.getMinAmount());
        assertEquals(500000, fast.getMaxAmount());
        PayChannel<?> wap = group(groups, "TencentPay").getRanges().get(0);
        assertEquals(100, wap.getMinAmount());
        // A sub-channel with no upper limit reports Long.MAX_VALUE as its max.
        assertEquals(Long.MAX_VALUE, wap.getMaxAmount());
        assertEquals(Arrays.asList(500L, 1000L, 5000L), wap.getAmountList());
        // the second game card has an unparsable AmountList; the first takes its largest amount as max
        List<PayChannel<?>> cards = group(groups, "GameCardPay").getRanges();
        assertEquals(1, cards.size());
        assertEquals(3000, cards.get(0).getMaxAmount());
        assertEquals("JUNNET", ((ChannelBankInfo) cards.get(0).getExtra()).getBankId());
        assertEquals(1.5, ((ChannelBankInfo) cards.get(0).getExtra()).getMultiplier(), 0);
    }

    @Test
    public void storedConfigIsReusedAndRefreshRecordsTheVersion() throws Exception {
        load();
        // The server now fails op 300, yet the load still returns all 10 groups, so the config
        // stored by the first load is reused.
        standIn.op(300, call -> PlatformStandIn.fail(300001, "down"));
        assertEquals(10, load().size());

        // A refresh against the failing server must not record version 5; refreshConfig returns
        // before its work ends, hence the sleep.
        new ChannelConfigManager().refreshConfig(context, "5");
        Thread.sleep(500);
        assertFalse("5".equals(DeviceUtil.getPayConfigVersion(context)));
        standIn.op(300, call -> PlatformStandIn.ok(pay.channels));
        new ChannelConfigManager().refreshConfig(context, "5");
        // Polls up to 200 × 10 ms = 2 s for the refresh to store the version.
        for (int i = 0; i < 200 && !"5".equals(DeviceUtil.getPayConfigVersion(context)); i++) {
            Thread.sleep(10);
        }
        assertEquals("5", DeviceUtil.getPayConfigVersion(context));
    }

    @Test
    public void failedLoadWithoutStoredConfigReportsMinValue() throws Exception {
        standIn.op(300, call -> PlatformStandIn.fail(300001, "down"));
        Await<List<PayChannelGroup>> await = new Await<>();
        new ChannelConfigManager().loadChannels(context, await);
        // With no stored config a failed load reports Integer.MIN_VALUE, not the server's 300001,
        // and no data.
        assertEquals(Integer.MIN_VALUE, await.get().code);
        assertNull(await.data);
    }

    /**
     * Signs in a new user of accountType and returns the group codes left after filtering; the
     * bean channel and the last used channel are held apart from that list.
     */
    private List<String> filtered(int accountType) throws Exception {
        login(accountType, false);
        Await<PayChannelList> await = new Await<>();
        PayChannelFilter.loadChannels(context, await);
        PayChannelList list = await.get().data;
        assertEquals("BaiduBeanPay", list.getBeanChannel().getCode());
        assertEquals("AliPay", list.getLastUsed().getCode());
        List<String> codes = new ArrayList<>();
        for (PayChannelGroup g : list.getChannels()) {
            codes.add(g.getCode());
        }
        return codes;
    }

    @Test
    public void filterDropsWhatTheUserTypeAndDeviceExclude() throws Exception {
        // The lower-case "alipay" stored here comes back as the AliPay group in getLastUsed.
        DeviceUtil.setLastPayChannel(context, "alipay");
        // no QuickPayAppId in the manifest and no WeChat installed: QuickPay, YiBao and WeChat go too
        assertEquals(Arrays.asList("TencentPay", "Bean91Pay", "GameCardPay", "RechargeCardPay"), filtered(2));
        // Account type 2 keeps Bean91Pay and type 1 keeps KubiPay; each loses the other.
        assertEquals(Arrays.asList("TencentPay", "KubiPay", "GameCardPay", "RechargeCardPay"), filtered(1));
    }
}
