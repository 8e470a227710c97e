/*
 * Shows a square dialog whose WebView loads the URL passed under URL_KEY, with the encrypted
 * public request parameters appended as an enter query value. The page drives the app through
 * JSBridge: it can close the dialog, open links or screens, exit the process, or upgrade a guest
 * account. A static isCreated flag keeps only one instance showing; a second instance, or one
 * started without a URL, sets a result code and finishes at once. Outcomes reach the caller only
 * through setCancelResult, and an AuthenticationBroadcast on the local bus closes the dialog with
 * the cancel code.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformService;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BaseActivity;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.util.AppUtils;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.bridetra.platform.DKPlatformInternal;
import com.baidu.platformsdk.net.RequestParams;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.EncryptUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷对话框
 * 
 */
@SuppressWarnings("deprecation")
public class AntiAddictionDialogActivity extends BaseActivity implements
		DkNoProguard {

	private WebView mWebView;
	private LinearLayout mNetErrorLayout;
	private TextView mLoadingView;

	/**
	 * Shared by every instance; set only by an instance that goes on to display the page, and
	 * cleared only by that instance in onDestroy.
	 */
	private static boolean isCreated = false;
	/**
	 * Encrypted once in onCreate and reused for the query string and for getPublicParameter.
	 */
	private String postData;
	private AuthenticationBroadcast mBroadcast;

	public final static String URL_KEY = "URL_KEY";

	public static boolean isCreated() {
		return isCreated;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists only from API 11; passing false keeps a tap outside the
		// window from closing the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		// Registered before the URL checks, so the unregister in onDestroy has a matching
		// registration even on the early-finish paths.
		mBroadcast = new AuthenticationBroadcast(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AuthenticationBroadcast.ACTION_NAME_CHANGE);
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast,
				intentFilter);

		String url = getIntent().getStringExtra(URL_KEY);
		if (url == null) {
			// -5001 with "continue" when no URL was passed; -5002 with "cancel" when another
			// instance is already showing.
			setCancelResult(-5001, "continue", null);
			finish();
		} else if (isCreated) {
			setCancelResult(-5002, "cancel", null);
			finish();
		} else {
			isCreated = true;
			BDPlatformService.setAntiAddictionShowing(true);

			setContentView(ResourceIds.getLayout(this,
					"bdp_view_controller_account_anti_addiction_h5"));
			screenOrientationPadding();

			postData = RequestParams.getInstance().getPublicParams();
			postData = new EncryptUtil().encrypt(postData);

			mWebView = (WebView) findViewById(ResourceIds
					.getId(AntiAddictionDialogActivity.this, "webView"));
			mWebView.setHorizontalScrollBarEnabled(false);
			mNetErrorLayout = (LinearLayout) findViewById(ResourceIds.getId(
					AntiAddictionDialogActivity.this, "bdp_layout_net_error"));
			mLoadingView = (TextView) findViewById(ResourceIds.getId(
					AntiAddictionDialogActivity.this, "bdp_web_view_loading"));
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);

			JSBridge jsBridge = new JSBridge();
			mWebView.addJavascriptInterface(jsBridge,
					"BaiDuMobileGameJsBridge");
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress > 85) { // 进度超过85即隐藏加载框
						if (mLoadingView != null
								&& mLoadingView.getVisibility() != View.GONE) {
							mLoadingView.setVisibility(View.GONE);
						}
					}
				}
			});
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Any https URL also starts with "http", so the first test alone decides;
					// other schemes skip the super call and the loading view.
					if (url.startsWith("http")
							|| url.startsWith("https")) {
						super.onPageStarted(view, url, favicon);
						mLoadingView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				// Returning false lets the WebView load every link itself rather than handing it
				// to another app.
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					// 链接在本页中打开
					return false;
				}

				@SuppressLint("NewApi")
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// 证书错误时取消加载
					super.onReceivedSslError(view, handler, error);
				}

				@Override
				public void onReceivedHttpAuthRequest(WebView view,
						HttpAuthHandler handler, String host, String realm) {
					// Uses stored credentials for the host before the default handling runs.
					handler.useHttpAuthUsernamePassword();
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, final String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Swaps the page for the error layout; the listeners below are attached again
					// on each error, and retry reloads only the URL that failed.
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					Button retryButton = (Button) mNetErrorLayout
							.findViewById(ResourceIds
									.getId(AntiAddictionDialogActivity.this,
											"bdp_btn_retry"));
					ImageView imgClose = (ImageView) findViewById(ResourceIds
							.getId(AntiAddictionDialogActivity.this, "imgClose"));
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes without calling setCancelResult, so the caller gets no result
							// extras from this path.
							finish();
						}
					});
					retryButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mNetErrorLayout.setVisibility(View.GONE);
							mWebView.setVisibility(View.VISIBLE);
							mWebView.loadUrl(failingUrl);
						}
					});
				}
			});
			// url is already known to be non-null, so this only skips loading an empty string,
			// which leaves the dialog blank.
			if (!TextUtils.isEmpty(url)) {
				try {
					StringBuffer loadUrl = new StringBuffer(url);
					// An existing query mark, ASCII or full-width, gets "&enter=" appended;
					// otherwise "?&enter=" is added. For example, "x" becomes "x?&enter=E" and
					// "x?a=1" becomes "x?a=1&enter=E", with E the URL-encoded postData.
					if (url.contains("?") || url.contains("？")) {
						loadUrl.append("&enter=");
						loadUrl.append(URLEncoder.encode(postData, "UTF-8"));
					} else {
						loadUrl.append("?&enter=");
						loadUrl.append(URLEncoder.encode(postData, "UTF-8"));
					}
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Referer", url);// 在请求头添加Referer域
					mWebView.loadUrl(loadUrl.toString(), headers);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The result code is always RESULT_OK; the real outcome is carried in the extras, and a later
	 * call replaces an earlier one.
	 */
	private void setCancelResult(int resultCode, String resultDesc,
			Parcelable extraData) {
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code", resultCode);
		intent.putExtra("intent_key_callback_result_desc", resultDesc);
		intent.putExtra("intent_key_callback_extradata", extraData);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Makes the window a square whose side is the screen height minus 64dp when the orientation is
	 * 1, or the screen width minus 64dp when it is 0; any other value leaves the side at 0. For
	 * example, a 1920px height at density 3 gives 1920 − 192 = 1728px per side.
	 */
	private void screenOrientationPadding() {
		int screenSize = 0;
		int orientation = AppInfoUtils.getOrientation(getBaseContext());
		int padding = AppInfoUtils.dipToPx(getBaseContext(), 64.0F);
		if (orientation == 1) {
			screenSize = AppInfoUtils.getScreenHeight(AntiAddictionDialogActivity.this)
					- padding;
		} else if (orientation == 0) {
			screenSize = AppInfoUtils.getScreenWidth(AntiAddictionDialogActivity.this)
					- padding;
		}
		this.getWindow().setLayout(screenSize, screenSize);
	}

	/**
	 * The empty body ignores the back key, so the dialog closes only through the page, the error
	 * close button or the broadcast.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 只有显示了页面的实例（第一个）清除标记；重复打开而结束的实例不动它
		if (mWebView != null) {
			isCreated = false;
			BDPlatformService.setAntiAddictionShowing(false);
		}
		// Runs on every path, matching the registration made at the top of onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
	}

	/**
	 * Exposed to page scripts as BaiDuMobileGameJsBridge. Its methods run on the WebView's
	 * JavaScript bridge thread, not the UI thread.
	 */
	public class JSBridge implements DkNoProguard {

		/**
		 * 取消
		 */
		@JavascriptInterface
		public void closeFloatView() {
			setCancelResult(-5002, "cancel", null);
			finish();
		}

		@JavascriptInterface
		public String getPublicParameter() {
			// Falls back to fresh, unencrypted parameters only when postData is null.
			return postData != null ? postData : RequestParams.getInstance().getPublicParams();
		}

		@JavascriptInterface
		public void showToast(String message) {
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(AntiAddictionDialogActivity.this, message);
			}
		}

		/**
		 * 跳转
		 */
		@JavascriptInterface
		public synchronized void openUrl(String data) {
			try {
				// Expects JSON of the form {"type":n,"url":s}; a missing type reads as 0 and a
				// missing url as "". Type 0 launches a fixed package if it is installed and
				// otherwise shows a toast. Type 1 opens DKContainerActivity. Types 2 and 3 both
				// open the URL with ACTION_VIEW. Other types do nothing, and malformed JSON is
				// printed and ignored.
				JSONObject json = new JSONObject(data);
				int type = json.optInt("type");
				String url = json.optString("url");
				switch (type) {
				case 0:
					// QQ
					if (AppUtils
							.isQQClientAvailable(AntiAddictionDialogActivity.this)) {
						Intent i = getPackageManager()
								.getLaunchIntentForPackage("com.tencent.mobileqq");
						startActivity(i);
					} else {
						Toast.makeText(AntiAddictionDialogActivity.this,
								"请安装QQ客户端", Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					try {
						// Any exception while finishing the tracked top activity is printed, and
						// the container activity is still started.
						DKPlatformInternal.getInstance().getActivityManager().getTopActivity().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(
							AntiAddictionDialogActivity.this,
							DKContainerActivity.class);
					// Function code 10001 selects what the container shows; the url extra is added
					// only when the page supplied one.
					intent.putExtra("function_code", 10001);
					if (!TextUtils.isEmpty(url)) {
						intent.putExtra("dk_operate_url", url);
					}
					DKPlatformInternal.getInstance().getActivityManager()
							.startActivity(AntiAddictionDialogActivity.this, intent, null);
					break;
				case 2:
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					startActivity(it);
					break;
				case 3:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 退出应用游戏
		 */
		@JavascriptInterface
		public synchronized void exitApp() {
			// Ends the whole process, not just this dialog.
			killProcess();
		}

		@JavascriptInterface
		public synchronized void guestToFullMember() {
			// Acts only for a logged-in guest. On retCode 0 it asks the passport context to notify
			// a fresh login and closes the dialog; any other code leaves the dialog open.
			BDPlatformUser user = BDPlatformSDK.getInstance()
					.getLoginUserInternal(AntiAddictionDialogActivity.this);
			if (user != null && user.isGuest()) {
				BDPlatformSDK.getInstance().guestToFullMember(
						DKPlatformInternal.getInstance().getGameActivity(), new ResultCallback() {
							@Override
							public void onCallback(int retCode, String retDesc,
									Object data) {
								onGuestResult(retCode, retDesc, (Void) data);
							}

							public void onGuestResult(int retCode,
									String retDesc, Void data) {
								if (retCode == 0) {
									BDPlatformPassportContext
											.getInstance()
											.notifyLoginAgain(
													AntiAddictionDialogActivity.this,
													"bdp_account_login_again");
									finish();
								}
							}
						}, 0);
			}
		}
	}

	/**
	 * Brings the home screen to the front before killing this process's own pid, then calls
	 * System.exit as a second stop.
	 */
	public void killProcess() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Holds the activity through a WeakReference, so the registered receiver does not keep a
	 * destroyed activity alive.
	 */
	public static class AuthenticationBroadcast extends BroadcastReceiver {

		public static final String ACTION_NAME_CHANGE = "broadcast_action_NAME_change";

		private final WeakReference<AntiAddictionDialogActivity> activityRef;

		public AuthenticationBroadcast(AntiAddictionDialogActivity activity) {
			activityRef = new WeakReference<AntiAddictionDialogActivity>(
					activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ACTION_NAME_CHANGE broadcast received while the activity is still reachable
			// closes it with the -5002 cancel result.
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().setCancelResult(
						-5002, "cancel",
						null);
				activityRef.get().finish();
			}
		}

	}

}
