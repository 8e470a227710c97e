package com.bridetra.platform.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds no state, so one eagerly made instance serves every caller.
 */
public class DKDialogUtil {

    private static final DKDialogUtil instance = new DKDialogUtil();

    public static DKDialogUtil getInstance() {
        return instance;
    }

    /**
     * Asks before a download over mobile data; the answer goes to the callback.
     */
    public void showDownloadConfirmDialog(Context context, final DialogCallback callback) {
        // The callback only runs from the two buttons. Cancelling the dialog another way, such as
        // with the back key, never calls it.
        new AlertDialog.Builder(context)
                .setMessage("当前不是WiFi网络，继续下载将消耗流量，是否继续？")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(false);
                    }
                })
                .show();
    }
}
