/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk;

import com.quicksdk.entity.UserInfo;

/** The host's registry of the game's notifiers: the game sets them, the channel adapter reports to them. */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    private InitNotifier initNotifier;
    private ExitNotifier exitNotifier;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public interface InitNotifier {
        void onSuccess();

        void onFailed(String message, String trace);
    }

    public interface ExitNotifier {
        void onSuccess();

        void onFailed(String message, String trace);
    }

    public interface LogoutNotifier {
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

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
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

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }
}
