package com.bridetra.platform.floatview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.DKBaseView;
import com.bridetra.platform.view.ViewType;

/**
 * 悬浮平台H5页面；页面通过JS对象BaiDuMobileGameJsBridge关闭窗口或上传图片
 */
public class FloatView extends DKBaseView {

	protected DKContainerActivity activity;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	public FloatView(DKContainerActivity activity) {
		this.activity = activity;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Pages reach closeFloatView() and uploadImage(url, json) through this name, so renaming
		// it breaks every page that calls them.
		webView.addJavascriptInterface(new JSBridge(), "BaiDuMobileGameJsBridge");
	}

	@Override
	public View getView() {
		return webView;
	}

	@Override
	public ViewType getViewType() {
		return ViewType.VT_FloatView;
	}

	/**
	 * data为页面地址，为空时打开服务器上的悬浮平台首页
	 */
	@Override
	public void initWithData(Object data) {
		// Non-null data must be a String, or the cast throws ClassCastException.
		webView.loadUrl(data != null ? (String) data : Constants.serverUrl + Constants.FLOAT_PAGE);
	}

	/**
	 * Back walks the WebView history first and closes the activity only when there is no page to
	 * return to.
	 */
	public void handleBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}

	public void showError(String msg) {
		ToastUtil.showToast(activity, msg);
	}

	@Override
	public void onDestroy() {
		webView.destroy();
	}

	public class JSBridge implements DkNoProguard {

		@JavascriptInterface
		public void closeFloatView() {
			activity.sendBroadcast(new Intent("com.bridetra.close"));
		}

		@JavascriptInterface
		public void uploadImage(String url, String json) {
			Intent intent = new Intent("com.bridetra.uploadimg");
			intent.putExtra("upload_url", url);
			intent.putExtra("json", json);
			// Sent locally to match DKContainerActivity's LocalBroadcastManager receiver;
			// closeFloatView above uses a global send to match its global receiver.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}
}
