package com.baidu.platformsdk.utils;

import android.text.TextUtils;

/**
 * 邮箱账号
 */
public final class MailUtils {

    public static String formatAccount(String account) {
        // Throws on null. Only leading and trailing whitespace is removed.
        return account.trim();
    }

    public static boolean isMail(String account) {
        // Loose check: exactly one @, no whitespace, and at least one dot after the @.
        return account != null && account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /**
     * The web mail page of the address's domain, or null when it is not a mail address.
     */
    public static String getLoginUrl(String mail) {
        if (TextUtils.isEmpty(mail) || !isMail(mail)) {
            return null;
        }
        return "http://mail." + mail.substring(mail.indexOf('@') + 1);
    }
}
