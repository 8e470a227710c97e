package com.baidu.platformsdk.account.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.widget.NoticeDialog;

/**
 * 服务端公告（结果码95）：显示消息，关闭后回调
 */
public final class ErrorNoticeHelper {

    public static void show(Context context, String message, final NoticeCallback callback) {
        final NoticeDialog dialog = new NoticeDialog(context);
        dialog.setContent(message);
        dialog.setButtonA(ResUtils.getString(context, "bdp_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onClosed();
            }
        });
        dialog.show();
    }
}
