package com.baidu.platformsdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.pay.center.PayCenterDialog;
import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 提示对话框：标题、内容、确定和取消
 */
public class TipsDialog extends PayCenterDialog {

    private String title;
    private String message;
    private TextView titleView;
    private TextView messageView;
    private View confirmButton;
    private View cancelButton;
    private OnTipsClickListener listener;

    public TipsDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.getLayout(context, "bdp_dialog_tips"), null);
    }

    @Override
    protected void onInitView(View rootView) {
        // The views exist only from here on; text set earlier was only stored and is applied
        // below.
        titleView = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_tips_title"));
        messageView = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_tips_message"));
        confirmButton = rootView.findViewById(ResourceIds.getId(context, "bdp_tips_confirm"));
        cancelButton = rootView.findViewById(ResourceIds.getId(context, "bdp_tips_cancel"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
    }

    public void setTipsTitle(String title) {
        this.title = title;
        // Before the view is built only the field changes, and onInitView applies it.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTipsMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setOnTipsClickListener(OnTipsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Confirm closes the dialog before notifying. Cancel leaves it open, so the listener
            // must close it, e.g. with close().
            dismiss();
            listener.onConfirm();
        } else if (v == cancelButton) {
            listener.onCancel();
        }
    }

    public void close() {
        dismiss();
    }

    @Override
    protected boolean isFixedWidth() {
        // This dialog always uses a fixed width.
        return true;
    }

    public interface OnTipsClickListener {
        void onConfirm();

        void onCancel();
    }
}
