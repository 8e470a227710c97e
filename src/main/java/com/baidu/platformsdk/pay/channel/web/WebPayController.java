/*
 * Shows a payment web page in a WebView and turns a special result link on that page into a call
 * on the pay result listener. setUrl stores the address, and onInitView configures the WebView and
 * loads that address through WebUrlUtils, remembering the built address for retries. Page progress
 * drives the loading view, and a load error swaps the page for a retryable error view. Any link
 * containing the action marker is intercepted and parsed instead of loaded, and pressing back
 * reports a cancel result.
 */
package com.baidu.platformsdk.pay.channel.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.result.OnPayResultListener;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.WebUrlUtils;
import com.bridetra.platform.util.UrlUtil;

import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebPayController extends ViewController {

    /**
     * Marker searched for anywhere in a navigated URL; everything from it onward is parsed as the
     * action.
     */
    private static final String ACTION_PREFIX = "BDP_91_SDK_ACTION=";
    private static final String PAY_RESULT_ACTION = "BDPPayResult";

    private static final String RESULT_KEY = "Result";
    private static final String MESSAGE_KEY = "Message";

    /**
     * onBackPressed sends RESULT_CANCEL. The page's Result value is forwarded as parsed, without
     * being compared to these constants.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_CANCEL = 1000;

    private WebView webView;
    /**
     * currentUrl is the built address last loaded through loadWebUrl, and it is what a retry
     * reloads. pendingUrl is the raw address from setUrl, loaded once when the view is
     * initialised.
     */
    private String currentUrl;
    private String pendingUrl;
    private OnPayResultListener payResultListener;
    private PayCenterLoadingView loadingView;

    public WebPayController(ViewControllerManager viewManager) {
        super(viewManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(activity, "bdp_paycenter_layout_webpay"), null);
        webView = (WebView) view.findViewById(ResourceIds.getId(activity,
                "bdp_paycenter_layout_web"));
        loadingView = (PayCenterLoadingView) view
                .findViewById(ResourceIds
                        .getId(activity, "bdp_paycenter_loading_bar"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {
        super.onInitView(activity, contentView);
        // Settings and both clients are installed before the first load, so progress handling and
        // result interception already apply to the first page.
        initWebSettings();

        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                // Reloads the last built address, then swaps the error view back for the WebView.
                reloadPage();
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // setUrl must have been called before this point; a later setUrl only changes pendingUrl
        // and loads nothing.
        loadWebUrl(pendingUrl);
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are handed to UrlUtil instead of being fetched inside the
                // WebView.
                UrlUtil.openUrl(getActivity(), url);
            }
        });

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // These clients hold the loading, error and result-interception logic below.
        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());

        webView.requestFocus();
    }

    protected void loadWebUrl(String url) {
        // The address is rebuilt by WebUrlUtils on every call, including reloads that pass
        // currentUrl back in. Before the view exists nothing is loaded and currentUrl stays
        // unchanged.
        String loadUrl = WebUrlUtils.buildUrl(getContext(), url);
        LogUtils.debug(getClass().getSimpleName(), "loadWebUrl :" + loadUrl);
        if (webView != null) {
            currentUrl = loadUrl;
            webView.loadUrl(loadUrl);
        }
    }

    private void reloadPage() {
        loadWebUrl(currentUrl);
    }

    public void setOnPayResultListener(OnPayResultListener resultListener) {
        this.payResultListener = resultListener;
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by returning true, and reports RESULT_CANCEL with the
        // localised cancel text. With no listener the press is consumed and nothing else happens.
        if (payResultListener != null) {
            payResultListener.onPayResult(RESULT_CANCEL, ResUtils.getString(getContext(),
                    "bdp_passport_pay_cancel"));
        }
        return true;
    }

    private class PayWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While the error view is showing, progress is ignored, so the about:blank load
            // started on error cannot hide it. Progress 0 changes nothing, 1 to 99 shows loading,
            // and 100 hides it and shows the WebView.
            if (!loadingView.isErrorShown()) {
                if (newProgress > 0 && newProgress < 100) {
                    loadingView.showLoading();
                } else if (newProgress == 100) {
                    loadingView.hideLoading();
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from navigating to a result link.
            if (interceptPayResult(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler sslerrorhandler, SslError sslerror) {
            // Any certificate error cancels the load instead of proceeding.
            sslerrorhandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the retry view and blanks the WebView. about:blank is loaded directly rather
            // than through loadWebUrl, so currentUrl still holds the failed page and a retry
            // reloads it.
            loadingView.showError();
            webView.setVisibility(View.GONE);
            webView.clearView();
            webView.loadUrl("about:blank");
        }

        private boolean interceptPayResult(String url) {
            boolean mustInterceptUrl = false;
            int index = url.indexOf(ACTION_PREFIX);
            if (index != -1) {
                String actionStr = url.substring(url.indexOf(ACTION_PREFIX));
                Pair<String, HashMap<String, String>> actionWithParams = parseResultUrl(actionStr);
                String action = actionWithParams.first;

                if (action.equals(PAY_RESULT_ACTION)) {
                    String result = actionWithParams.second.get(RESULT_KEY);
                    String message = actionWithParams.second.get(MESSAGE_KEY);
                    try {
                        LogUtils.debug(getClass().getSimpleName(),
                                "interceptResult url:" + actionStr);
                        int resultCode = Integer.valueOf(result);
                        if (payResultListener != null) {
                            payResultListener.onPayResult(resultCode, message);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                mustInterceptUrl = true;
            }
            return mustInterceptUrl;
        }

        // The first "&"-separated part is the action name, the rest are url-encoded key=value pairs
        private Pair<String, HashMap<String, String>> parseResultUrl(
                String action) {
            // Strips the marker, then splits on "&". A part without "=" is skipped, and split with
            // limit 2 keeps later "=" in the value ("a=b=c" gives key a, value "b=c"). A repeated
            // key keeps its last value.
            StringBuffer sb = new StringBuffer(action);
            sb.delete(0, ACTION_PREFIX.length());
            String[] texts = sb.toString().split("&");
            String actionName = "";
            HashMap<String, String> map = new HashMap<String, String>(2);
            if (texts.length > 0) {
                actionName = texts[0];
                for (int i = 1; i < texts.length; i++) {
                    String[] param = texts[i].split("=", 2);
                    if (param.length == 2) {
                        map.put(URLDecoder.decode(param[0]),
                                URLDecoder.decode(param[1]));
                    }
                }
            }
            return new Pair<>(actionName, map);
        }
    }

    public void setUrl(String url) {
        // Must be called before the view is initialised; see onInitView.
        this.pendingUrl = url;
    }
}
