package com.baidu.platformsdk.utils;

/**
 * 账号名检查
 */
public final class AccountNameUtils {

    /** 11位手机号，1开头 */
    public static boolean isPhoneNumber(String account) {
        return account != null && account.matches("1\\d{10}");
    }

    public static boolean isPhoneNo(String account) {
        return isPhoneNumber(account);
    }

    /** 138****1234 */
    public static String maskPhoneNo(String phoneNo) {
        // Keeps characters 0 to 2 and everything from index 7 on. A null value or one shorter than
        // 7 characters throws.
        return phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
    }
}
