package com.baidu.sso.util;

public final class ErrorFormatter {

    /** The code alone when short, else the code and what it means. */
    public static String formatError(String code, boolean shortError) {
        if (shortError) {
            return code;
        }
        String message;
        // Example: "-1000" gives "-1000:sdk disabled", and an unlisted code gives "<code>:no
        // value". A null code throws here.
        switch (code) {
            case "-1000":
                message = "sdk disabled";
                break;
            case "-1002":
                message = "not allowed";
                break;
            default:
                message = "no value";
                break;
        }
        return code + ":" + message;
    }
}
