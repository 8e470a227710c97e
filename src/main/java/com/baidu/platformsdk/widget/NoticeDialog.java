package com.baidu.platformsdk.widget;

import android.content.Context;

/**
 * 提示对话框：内容和一个按钮
 */
public class NoticeDialog extends CommonDialog {

    public NoticeDialog(Context context) {
        // Adds nothing to CommonDialog.
        super(context);
    }
}
