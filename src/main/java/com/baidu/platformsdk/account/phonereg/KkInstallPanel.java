package com.baidu.platformsdk.account.phonereg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.account.download.ApkDownloader;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.platformsdk.wxpay.impl.ApkUtil;

/**
 * 玩刻未安装面板：安装已下载的安装包，或先下载
 */
public class KkInstallPanel implements View.OnClickListener {

    private final Context context;
    private View rootView;
    private Button actionButton;
    private boolean apkPresent;
    private ApkDownloader downloader;

    public KkInstallPanel(ViewController controller, boolean pending) {
        this.context = controller.getContext();
    }

    public View createView(boolean apkPresent) {
        // Stored on every call, so calling createView again switches the button between install
        // and download.
        this.apkPresent = apkPresent;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_view_login_kk_install_panel"), null);
            actionButton = (Button) rootView.findViewById(ResourceIds.getViewId(context, "btnKkInstall"));
            actionButton.setOnClickListener(this);
        }
        actionButton.setText(ResourceIds.getStringId(context,
                apkPresent ? "bdp_paycenter_weixin_app_install" : "bdp_account_kk_download"));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (apkPresent) {
            ApkUtil.install(context, ApkDownloader.getWkSavePath());
        } else {
            // Stays disabled until the download callback fires, so a second tap cannot start
            // another download.
            actionButton.setEnabled(false);
            downloader = new ApkDownloader(context, null);
            downloader.startWkDownload(SdkSettings.getInstance().getKkDownloadUrl(), new IPayCallback() {
                @Override
                public void onCallback(int resultCode, String resultDes) {
                    actionButton.setEnabled(true);
                    // A failed download shows its description; a successful one only re-enables
                    // the button.
                    if (resultCode != 0) {
                        ToastUtil.show(context, resultDes);
                    }
                }
            });
        }
    }

    /**
     * Stops a running download and does nothing if no download was started.
     */
    public void release() {
        if (downloader != null) {
            downloader.stopDownload();
        }
    }
}
