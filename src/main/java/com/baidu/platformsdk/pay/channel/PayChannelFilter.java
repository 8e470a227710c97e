/*
 * Builds the channel list shown to the payer from the groups ChannelConfigManager delivers, and
 * answers questions about single groups. loadChannels edits the delivered list in place. It first
 * drops groups based on the logged-in account type, the quick-pay app id and the version that
 * BDPWXPaySDK reports. It then lifts out the last used group and the BaiduBeanPay group, and hands
 * all three to the caller in a PayChannelList. Each channel test compares a
 * PayConstants.PayTypeNames value case-insensitively with the group's code, and the last used code
 * is stored through DeviceUtil by openChannel.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.baidu.platformsdk.utils.DeviceUtil;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道过滤器。
 */
public final class PayChannelFilter {
    private PayChannelFilter() {
    }

    /**
     * 加载过滤后的渠道列表
     */
    public static void loadChannels(
            final Context context, final ResultCallback<PayChannelList> callback) {

        ChannelConfigManager manager = new ChannelConfigManager();
        manager.loadChannels(context, new ResultCallback() {

            @Override
            public void onCallback(int result, String message, Object obj) {
                handleChannelList(result, message, (List<PayChannelGroup>) obj);
            }

            public void handleChannelList(
                    int result, String message, List<PayChannelGroup> channels) {
                // Only a null list counts as failure; the result code is not checked here, so an
                // empty list still yields a PayChannelList with no channels.
                if (channels != null) {
                    PayChannelList list = new PayChannelList();

                    // Removal runs before the two take steps, so a filtered-out group, for example
                    // KubiPay for account type 2, is never offered as last used.
                    removeKubiChannels(context, channels);
                    removeBean91Channels(context, channels);
                    removeQuickChannels(context, channels);
                    removeWeixinWalletChannels(context, channels);

                    // takeLastUsedChannel runs first, so if the last used code is BaiduBeanPay
                    // that group becomes lastUsed and beanChannel stays null.
                    list.setLastUsed(takeLastUsedChannel(context, channels));
                    list.setBeanChannel(takeBeanChannel(context, channels));

                    deliverChannelList(context, list, channels, callback);
                } else {//load failed
                    // Failure is reported as Integer.MIN_VALUE with no message or data, the same
                    // shape ChannelConfigManager uses.
                    CallbackAdapter.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                }
            }
        });
    }

    private static List<PayChannelGroup> sortChannels(List<PayChannelGroup> channels) {
        List<PayChannelGroup> sortedList = new ArrayList<PayChannelGroup>();
        List<PayChannelGroup> tempList = new ArrayList<PayChannelGroup>();
        for (int i = 0; i < channels.size(); i++) {
            PayChannelGroup c = channels.get(i);
            if (c.getPriority() != 0) {//高优先级，放到sortedList里
                sortedList.add(c);
            } else {
                tempList.add(c);
            }
        }
        sortedList.addAll(tempList);
        return sortedList;
    }

    /**
     * The list passed in has already had lastUsed and beanChannel removed from it, so the three
     * parts of PayChannelList do not overlap.
     */
    private static void deliverChannelList(
            final Context context,
            PayChannelList channelList,
            List<PayChannelGroup> channels,
            ResultCallback<PayChannelList> callback) {

        channelList.setChannels(channels);
        CallbackAdapter.wrap(callback).onCallback(0, null, channelList);
    }

    /**
     * Stores the group's code so that takeLastUsedChannel can lift the group out on the next load;
     * FreeBaiduBean groups are skipped, which leaves the earlier last used code in place.
     */
    public static void openChannel(Context context, PayChannelGroup channel) {
        if (!isFreeBaiduBean(context, channel)) {
            DeviceUtil.setLastPayChannel(context, channel.getCode());
        }
    }

    /**
     * 检查指定网关是否为 百度喜豆 支付子类型
     *
     * @return 是
     */
    public static boolean isFreeBaiduBean(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.FREE_BAIDU_BEAN, channel);
    }

    /**
     * 检查指定网关是否为 91豆 支付子类型
     *
     * @return 是
     */
    public static boolean isBean91(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.BEAN_91_PAY, channel);
    }

    /**
     * Returns false for a null or empty code; otherwise the match ignores case, so a code of
     * "quickpay" matches QUICK_PAY.
     */
    private static boolean matchesChannel(Context context, String name, PayChannelGroup channel) {
        String channelName = channel.getCode();
        return TextUtils.isEmpty(channelName) ? false : name.equalsIgnoreCase(channelName);
    }

    /**
     * 检查指定网关是否为 苦币 支付子类型
     *
     * @return 是
     */
    public static boolean isKubiPay(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.KUBI_PAY, channel);
    }

    /**
     * 判断是否为快捷支付
     */
    public static boolean isQuickPay(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.QUICK_PAY, channel);
    }

    /**
     * 判断是否为易宝点卡快捷支付
     */
    public static boolean isYiBaoCashCardPay(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.YIBAO_CASH_CARD_PAY, channel);
    }

    /**
     * 判断是否为微信钱包支付
     */
    public static boolean isWeixinWallet(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.WEIXIN_WALLET_PAY, channel);
    }

    /**
     * 判断是否为微信扫码
     */
    public static boolean isWeixinQr(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.WEIXIN_QR_PAY, channel);
    }

    /**
     * 判断是否为支付宝扫码
     */
    public static boolean isAliQrPay(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.ALI_QR_PAY, channel);
    }

    /**
     * Bounds are inclusive, and the loop stops at the first range that holds: with ranges 10–100
     * and 500–1000, an amount of 100 is in range and 200 is not. An empty range list yields false.
     */
    public static boolean isAmountInRange(
            Context context, PayChannelGroup channel, long amount) {
        boolean isInRange = false;
        List<PayChannel<?>> ranges = channel.getRanges();
        for (int j = 0; j < ranges.size(); j++) {
            PayChannel<?> r = ranges.get(j);
            if (r.getMaxAmount() >= amount && r.getMinAmount() <= amount) {
                isInRange = true;
                break;
            }
        }
        return isInRange;
    }

    /**
     * Non-GameCardPay groups always return false. Only the upper bound is scaled, so a range of
     * 10–100 with a multiplier of 3 accepts amounts from 10 up to 300.
     */
    public static boolean isGameCardAmountInRange(
            Context context, PayChannelGroup channel, long amount) {
        boolean isInRange = false;
        if (isGameCardPay(context, channel)) {
            List<PayChannel<?>> ranges = channel.getRanges();
            for (int j = 0; j < ranges.size(); j++) {
                PayChannel<?> r = ranges.get(j);
                // 上限按附加信息中的倍数放大
                if (r.getMaxAmount() * ((ChannelBankInfo) r.getExtra()).getMultiplier() >= amount &&
                        r.getMinAmount() <= amount) {
                    isInRange = true;
                    break;
                }
            }
        }
        return isInRange;
    }

    /**
     * Any group other than Mo9Pay returns true. A Mo9Pay group passes when some range's maximum is
     * at least the amount, with no lower bound, so a maximum of 50 accepts 1 and 50 but not 51.
     */
    public static boolean isMo9AmountInRange(
            Context context, PayChannelGroup channel, long amount) {
        boolean isInRange = false;
        List<PayChannel<?>> ranges = channel.getRanges();
        if (matchesChannel(context, PayConstants.PayTypeNames.MO9_PAY, channel)) {
            for (int j = 0; j < ranges.size(); j++) {
                PayChannel<?> r = ranges.get(j);
                if (r.getMaxAmount() >= amount) {
                    isInRange = true;
                    break;
                }
            }
        } else {
            isInRange = true;
        }
        return isInRange;
    }

    public static boolean isGameCardPay(Context context, PayChannelGroup channel) {
        return matchesChannel(context, PayConstants.PayTypeNames.GAME_CARD_PAY, channel);
    }

    //找到并删除最近使用
    private static PayChannelGroup takeLastUsedChannel(Context context, List<PayChannelGroup> channels) {
        // Removes and returns the first match only, so a second group with the same code stays in
        // the list; returns null when no code is stored or no group matches.
        for (int i = 0; i < channels.size(); i++) {
            if (isLastUsedChannel(context, channels.get(i))) {
                PayChannelGroup c = channels.get(i);
                channels.remove(i);
                return c;
            }
        }
        return null;
    }

    //找到并删除喜豆充值项
    private static PayChannelGroup takeBeanChannel(Context context, List<PayChannelGroup> channels) {
        // Uses the same first-match removal, keyed on BAIDU_BEAN_PAY.
        for (int i = 0; i < channels.size(); i++) {
            if (matchesChannel(context, PayConstants.PayTypeNames.BAIDU_BEAN_PAY, channels.get(i))) {
                PayChannelGroup c = channels.get(i);
                channels.remove(i);
                return c;
            }
        }
        return null;
    }

    //登录用户类型为2时，移除苦币渠道
    private static void removeKubiChannels(Context context, List<PayChannelGroup> channels) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // Without a logged-in user nothing is removed; the account type is read from the user's
        // auto-login token.
        if (user != null && user.getAutoLoginToken().getAccountType() == 2) {
            // These removal loops walk backwards so that removing index i does not shift the
            // elements still to be visited.
            for (int i = channels.size() - 1; i >= 0; i--) {
                if (isKubiPay(context, channels.get(i))) {
                    channels.remove(i);
                }
            }
        }
    }

    //登录用户类型为1时，移除91豆渠道
    private static void removeBean91Channels(Context context, List<PayChannelGroup> channels) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user != null && user.getAutoLoginToken().getAccountType() == 1) {
            for (int i = channels.size() - 1; i >= 0; i--) {
                if (isBean91(context, channels.get(i))) {
                    channels.remove(i);
                }
            }
        }
    }

    //如未配置快捷支付，则移除掉快捷支付
    private static void removeQuickChannels(Context context, List<PayChannelGroup> channels) {
        String quickPayAppId = AppInfoUtils.getQuickPayAppId(context);
        // A missing app id drops YiBaoCashCardPay groups as well as QuickPay groups.
        if (TextUtils.isEmpty(quickPayAppId)) {
            for (int i = channels.size() - 1; i >= 0; i--) {
                if (isQuickPay(context, channels.get(i)) || isYiBaoCashCardPay(context, channels.get(i))) {
                    channels.remove(i);
                }
            }
        }
    }

    //如未安装微信，则移除掉微信钱包
    private static void removeWeixinWalletChannels(Context context, List<PayChannelGroup> channels) {
        // In cloud-game mode the version check is skipped and WeixinWallet groups stay; otherwise
        // a reported version of 0 removes them.
        if (!SdkConfig.isCloudGame) {
            if (BDPWXPaySDK.getBDPWXPayVersion(context).getWeiXinVersion() == 0) {
                for (int i = channels.size() - 1; i >= 0; i--) {
                    if (isWeixinWallet(context, channels.get(i))) {
                        channels.remove(i);
                    }
                }
            }
        }
    }

    private static boolean isLastUsedChannel(Context context, PayChannelGroup channel) {
        String lastChannel = DeviceUtil.getLastPayChannel(context);
        // An empty or unset stored code never matches any group.
        return TextUtils.isEmpty(lastChannel) ? false : lastChannel.equalsIgnoreCase(channel.getCode());
    }

}
