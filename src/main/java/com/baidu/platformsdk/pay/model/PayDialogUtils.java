package com.baidu.platformsdk.pay.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.LogUtils;

/**
 * 支付中心的提示与文字样式
 */
public class PayDialogUtils {

    /**
     * resName is a string resource name resolved through ResourceIds and shown as a short toast.
     */
    public static void showTip(Context context, String resName) {
        Toast.makeText(context, ResourceIds.getString(context, resName), Toast.LENGTH_SHORT).show();
    }

    public static void showParamError(Activity activity) {
        showTip(activity, "bdp_paycenter_tips_param_error");
    }

    public static void showPayError(Context context) {
        showTip(context, "bdp_paycenter_tips_pay_error");
    }

    /**
     * Request errors show the same text as pay errors.
     */
    public static void showRequestError(Context context) {
        showPayError(context);
    }

    public static void showNetworkError(Context context) {
        showTip(context, "bdp_paycenter_tips_network_error");
    }

    public static void showEmptyInput(Context context) {
        showTip(context, "bdp_paycenter_tips_empty_input");
    }

    public static void showInvalidInput(Context context) {
        showTip(context, "bdp_paycenter_tips_invalid_input");
    }

    public static void logOrder(Class<?> clazz, PayBody order) {
        // order must not be null; its serial and its amount in fen are logged.
        LogUtils.debug(clazz, "order " + order.getCooperatorOrderSerial() + " amount " + order.getAmount());
    }

    public static void setSpannedText(TextView view, String text, int color, int start, int end) {
        // A relative size of 1f keeps the original text size.
        setSpannedText(view, text, color, start, end, 1f);
    }

    /**
     * Colours text[start, end) and scales it by relativeSize.
     */
    public static void setSpannedText(TextView view, String text, int color, int start, int end, float relativeSize) {
        SpannableString spanned = new SpannableString(text);
        // start and end must satisfy 0 <= start <= end <= text length, or setSpan throws
        // IndexOutOfBoundsException.
        spanned.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanned);
    }
}
