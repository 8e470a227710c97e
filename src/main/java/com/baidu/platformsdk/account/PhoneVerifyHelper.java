package com.baidu.platformsdk.account;

/**
 * 手机验证码与图形验证码的输入
 */
public final class PhoneVerifyHelper {

    /**
     * Receives the phone number and captcha the user typed, and refresh requests.
     */
    public interface Listener {

        void onSubmitCaptcha(String phoneNo, String captcha);

        void onRequestVerifyCode(String phoneNo, String captcha);

        void onRefreshCaptcha();
    }
}
