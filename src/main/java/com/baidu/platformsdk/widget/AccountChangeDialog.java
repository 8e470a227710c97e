package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.utils.ResUtils;

/**
 * 账号冲突对话框：换个账号、登录该账号、关闭
 */
public class AccountChangeDialog extends CommonDialog {

    public AccountChangeDialog(Context context) {
        super(context);
    }

    public void setAccountChangeListener(boolean show, View.OnClickListener listener) {
        setButtonA(ResUtils.getString(getContext(), "bdp_account_change_other"), listener);
        // Must come after setButtonA, which always makes the button visible. With show false, the
        // text and listener are set but stay hidden.
        buttonA.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAccountLoginListener(View.OnClickListener listener) {
        setButtonB(ResUtils.getString(getContext(), "bdp_account_change_login"), listener);
    }

    public void setColseListener(View.OnClickListener listener) {
        // Setting the close listener also shows the close icon.
        closeImage.setOnClickListener(listener);
        closeImage.setVisibility(View.VISIBLE);
    }
}
