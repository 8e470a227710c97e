package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;

/**
 * 通用对话框：标题、内容、两个按钮
 */
public class CommonDialog extends Dialog {

    /** 按钮样式：建议的操作 / 非建议的操作 */
    public enum AType {
        suggestion, notSuggestion
    }

    protected TextView titleText;
    protected TextView contentText;
    protected Button buttonA;
    protected Button buttonB;
    protected ImageView closeImage;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId(context, "bdp_dialog_common"));
        // The layout must contain all five ids. A missing one leaves its field null.
        titleText = (TextView) findViewById(ResourceIds.getViewId(context, "txtDialogTitle"));
        contentText = (TextView) findViewById(ResourceIds.getViewId(context, "txtDialogContent"));
        buttonA = (Button) findViewById(ResourceIds.getViewId(context, "btnDialogA"));
        buttonB = (Button) findViewById(ResourceIds.getViewId(context, "btnDialogB"));
        closeImage = (ImageView) findViewById(ResourceIds.getViewId(context, "imgDialogClose"));
    }

    /**
     * This overloads, and does not override, Dialog.setTitle(CharSequence). A CharSequence
     * argument skips the hiding below.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        // A null or empty title hides the title view.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public CommonDialog setButtonA(String text, View.OnClickListener listener) {
        // Button A defaults to the suggested style.
        return setButtonA(text, listener, AType.suggestion);
    }

    public CommonDialog setButtonA(String text, View.OnClickListener listener, AType type) {
        setButton(buttonA, text, listener, type);
        return this;
    }

    public CommonDialog setButtonB(String text, View.OnClickListener listener) {
        // Button B always gets the suggested style.
        setButton(buttonB, text, listener, AType.suggestion);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener, AType type) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setBackgroundColor(ResUtils.getColor(getContext(),
                type == AType.suggestion ? "bdp_color_btn_suggest" : "bdp_color_btn_normal"));
        // Setting a button always shows it, so a later call undoes an earlier GONE.
        button.setVisibility(View.VISIBLE);
    }
}
