/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk;

import com.quicksdk.entity.UserInfo;

/** The host's registry of the game's notifiers: the game sets them, the channel adapter reports to them. */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    private Notifier initNotifier;
    private Notifier exitNotifier;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private Notifier logoutNotifier;
    private PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    /** The init, exit and logout notifier. */
    public interface Notifier {
        void onSuccess();

        void onFailed(String message, String trace);
    }

    public interface LoginNotifier {
        void onSuccess(UserInfo userInfo);

        void onCancel();

        void onFailed(String message, String trace);
    }

    /** Reports like a login: a switched account is a new login. */
    public interface SwitchAccountNotifier extends LoginNotifier {
    }

    public interface PayNotifier {
        void onSuccess(String orderID, String cpOrderID, String extrasParams);

        void onCancel(String cpOrderID);

        void onFailed(String cpOrderID, String message, String trace);
    }

    public QuickSDK setInitNotifier(Notifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(Notifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(Notifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public Notifier getInitNotifier() {
        return initNotifier;
    }

    public Notifier getExitNotifier() {
        return exitNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public Notifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }
}
