/*
 * Shows a tip with a title, a body text and an OK button, and hands the OK tap to a listener the
 * caller registers.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;

public class BaiduLoginTipController extends ViewController {

    private TextView titleText;

    private TextView contentText;

    private TextView okText;

    private String title;
    private String content;

    private OnOkClickListener listener;

    public BaiduLoginTipController(ViewControllerManager viewControllerManager, String title, String content) {
        super(viewControllerManager);

        this.title = title;

        if (!TextUtils.isEmpty(content)) {
            // Each two-character backslash-n sequence becomes a real line break. Null or empty
            // content leaves the field null, and the TextView then shows nothing.
            this.content = content.replace("\\n", "\n");
        }
    }

    @Override
    protected View onCreateView(Activity context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_controller_account_tip_baidu_login"), null);

        titleText = (TextView) view.findViewById(ResourceIds.getId(context, "txtTitle"));

        contentText = (TextView) view.findViewById(ResourceIds.getId(context, "txtContent"));

        okText = (TextView) view.findViewById(ResourceIds.getId(context, "txtOk"));

        return view;
    }

    @Override
    protected void onInitView(Activity context, View view) {

        titleText.setText(title);

        contentText.setText(content);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it may be set before or after init; with
                // none set the tap does nothing.
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });

        // Base-class init runs only after the texts and the click handler are in place.
        super.onInitView(context, view);
    }

    public void setOnOkClickListener(OnOkClickListener listener) {

        this.listener = listener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
