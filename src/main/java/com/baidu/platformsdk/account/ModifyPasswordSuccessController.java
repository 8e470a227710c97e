package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 修改成功（修改密码、绑定手机）：显示标题、账号、提示与备注
 */
public class ModifyPasswordSuccessController extends ViewController {

    private TextView titleText;
    private TextView accountText;
    private TextView tipText;
    private TextView remarkText;
    private Button okButton;

    public ModifyPasswordSuccessController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Fields are bound here, so onInitView and onResume must run after onCreateView.
        View view = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(activity, "bdp_view_controller_account_modify_success"), null);
        titleText = (TextView) view.findViewById(ResourceIds.getId(activity, "txtTitle"));
        accountText = (TextView) view.findViewById(ResourceIds.getId(activity, "txtAccount"));
        tipText = (TextView) view.findViewById(ResourceIds.getId(activity, "txtTip"));
        remarkText = (TextView) view.findViewById(ResourceIds.getId(activity, "txtRemark"));
        okButton = (Button) view.findViewById(ResourceIds.getId(activity, "btnOk"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the hosting activity, not only this screen.
                finishActivityFromController();
            }
        });
    }

    @Override
    protected void onResume(boolean firstShow, Bundle bundle) {
        // Texts are set only on the first show. Without a bundle the layout's own texts stay, and
        // later resumes keep the first texts.
        if (firstShow && bundle != null) {
            titleText.setText(bundle.getString("bundle_key_title"));
            accountText.setText(bundle.getString("bundle_key_account"));
            tipText.setText(bundle.getString("bundle_key_tip"));
            remarkText.setText(bundle.getString("bundle_key_remark"));
        }
    }
}
