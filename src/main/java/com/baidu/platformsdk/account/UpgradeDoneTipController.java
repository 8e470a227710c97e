/*
 * Shows a completion tip with a title, a body text and an OK button whose label the caller can
 * replace, and forwards the OK tap to a registered listener.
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

public class UpgradeDoneTipController extends ViewController {

    private TextView titleText;

    private TextView contentText;

    private TextView okText;

    private OnOkClickListener listener;

    private String title;
    private String content;
    private String buttonText;

    public UpgradeDoneTipController(ViewControllerManager viewControllerManager, String title, String content) {
        super(viewControllerManager);

        this.title = title;

        if (!TextUtils.isEmpty(content)) {
            // Each two-character backslash-n sequence turns into a line break; null or empty
            // content stays null and shows as empty text.
            this.content = content.replace("\\n", "\n");
        }
    }

    /**
     * The label is read only in onInitView, so it has to be set before that runs; null or empty
     * keeps the layout's own label.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    protected View onCreateView(Activity context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_controller_account_tip_upgrade_done"), null);

        titleText = (TextView) view.findViewById(ResourceIds.getId(context, "txtTitle"));

        contentText = (TextView) view.findViewById(ResourceIds.getId(context, "txtContent"));

        okText = (TextView) view.findViewById(ResourceIds.getId(context, "txtOk"));

        return view;
    }

    @Override
    protected void onInitView(Activity context, View view) {

        titleText.setText(title);

        contentText.setText(content);

        // An empty label is skipped so the button never ends up blank.
        if (!TextUtils.isEmpty(buttonText)) {
            okText.setText(buttonText);
        }

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at tap time; without one, OK does nothing.
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });

        super.onInitView(context, view);
    }

    public void setOnOkClickListener(OnOkClickListener listener) {

        this.listener = listener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

}
