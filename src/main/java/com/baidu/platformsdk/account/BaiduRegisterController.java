/*
 * Drives the sign-up screen for an account name and a password. onCreateView inflates the layout
 * and stores every widget in fields, and onInitView needs those fields set before it wires their
 * listeners. Each of the three inputs shows its clear icon only while it is focused and holds
 * text, and every text change reruns updateRegisterButton. A register click checks the fields
 * again and shows a loading state. It then runs an SDK init task and, once that succeeds, sends
 * the registration; a zero result saves the returned user and sets a success finish result. The
 * agreement link opens a web page, fetching its address on first use and caching it in
 * agreementUrl.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.api.SapiInitTask;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * Implements OnTouchListener so the controller itself can be attached to the inputs and the
 * register button; see onTouch for what it returns.
 */
public class BaiduRegisterController extends ViewController implements View.OnTouchListener {

    /**
     * Fallback page, used when the agreement fetch returns a non-zero code or an empty result.
     */
    private static final String DEFAULT_AGREEMENT_URL =
            "http://agreement.example/terms";


    private TextView backLabel;
    private ImageView closeButton;
    private EditText accountInput;
    private ImageView accountClear;
    private EditText passwordInput;
    private ImageView passwordClear;
    private ImageView passwordToggle;
    private LinearLayout verifyLayout;
    private EditText verifyInput;
    private ImageView verifyClear;
    private ImageView verifyImage;
    private ImageView verifyLoading;
    private ImageView verifyRefresh;
    private Button registerButton;
    private TextView agreementLink;

    /**
     * Null until the first agreement click has fetched it. After that, every click reuses the
     * cached value and no new request is sent.
     */
    private String agreementUrl;

    /**
     * Tracks which input type the toggle last set, where true means plain text. The first toggle
     * click always switches to the masked type and the hidden icon.
     */
    private boolean passwordVisible = true;

    /**
     * Only passes the manager up; the views are built later in onCreateView.
     */
    public BaiduRegisterController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Inflated with a null parent. ResourceIds resolves each name to an id at run time, so
        // renaming a layout or view in resources needs the matching string here as well.
        View view =
                LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity,
                        "bdp_view_controller_account_register_baidu"), null);
        backLabel = (TextView) view.findViewById(ResourceIds.getId(activity, "txtBack"));
        closeButton = (ImageView) view.findViewById(ResourceIds.getId(activity, "imgClose"));
        accountInput = (EditText) view.findViewById(ResourceIds.getId(activity, "edtAccount"));
        accountClear = (ImageView) view.findViewById(ResourceIds.getId(activity, "imgAccountDel"));
        passwordInput = (EditText) view.findViewById(ResourceIds.getId(activity, "edtPass"));
        passwordClear = (ImageView) view.findViewById(ResourceIds.getId(activity, "imgPassDel"));
        passwordToggle = (ImageView) view.findViewById(ResourceIds.getId(getContext(),
                "imgPasswordShow"));
        verifyLayout =
                (LinearLayout) view.findViewById(ResourceIds.getId(activity, "linVerifycode"));
        verifyInput =
                (EditText) view.findViewById(ResourceIds.getId(activity, "edtVerifycode"));
        verifyClear =
                (ImageView) view.findViewById(ResourceIds.getId(activity, "imgVerifycodeDel"));
        verifyImage = (ImageView) view.findViewById(ResourceIds.getId(activity, "imgVerifycode"));
        verifyLoading =
                (ImageView) view.findViewById(ResourceIds.getId(activity, "imgVerifycodeLoading"));
        verifyRefresh =
                (ImageView) view.findViewById(ResourceIds.getId(activity, "imgChangeVerifycode"));
        registerButton = (Button) view.findViewById(ResourceIds.getId(activity, "btnRegister"));
        agreementLink = (TextView) view.findViewById(ResourceIds.getId(activity, "txtAgreement"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {

        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics tag and then steps back to the previous controller. When
                // showPrevious returns false there is nothing to go back to, so the whole activity
                // closes instead.
                TagRecorder.onTag(getContext(), TagIds.tagFor(81));

                if (!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike back, close records its own tag and always finishes the activity without
                // trying the previous controller.
                TagRecorder.onTag(getContext(), TagIds.tagFor(82));
                finishActivityFromController();
            }
        });

        // onTouch returns false, so attaching this controller does not stop the field from taking
        // focus or text.
        accountInput.setOnTouchListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks focus as well as length, so text set on an unfocused field leaves the
                // icon hidden. Example: tapping the icon sets length 0, so the icon hides and the
                // button is recomputed.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                } else {
                    accountClear.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the text watcher on focus changes, so moving to another field hides this
                // icon even while the field still holds text.
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                } else {
                    accountClear.setVisibility(View.GONE);
                }
            }
        });

        accountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon and, because the
                // username is then empty, disables the register button.
                accountInput.setText("");
            }
        });

        passwordInput.setOnTouchListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, including Done, only hides the keyboard. Returning true
                // consumes it, so the form is not submitted from the keyboard.
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), TagIds.tagFor(101));

                // Switches between the masked and the visible password type and swaps the icon to
                // match, keeping passwordVisible in step with the input type.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceIds.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceIds.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_shown"));
                }

                // Applied after both branches so each input type shows the same sans-serif
                // typeface.
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }

        });

        verifyInput.setOnTouchListener(this);
        verifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same clear-icon and button rule as the account field.
                if (verifyInput.isFocused() && s.length() > 0) {
                    verifyClear.setVisibility(View.VISIBLE);
                } else {
                    verifyClear.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }
        });

        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyInput.getText().length() > 0) {
                    verifyClear.setVisibility(View.VISIBLE);
                } else {
                    verifyClear.setVisibility(View.GONE);
                }
            }
        });

        verifyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyInput.setText("");
            }
        });

        verifyRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        registerButton.setOnTouchListener(this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields again at click time. The checks run in the order username,
                // password, verify code, and only the first one that fails shows a toast. The
                // six-character password minimum is enforced only through the enabled state from
                // updateRegisterButton.
                String username = accountInput.getEditableText().toString();
                String password = passwordInput.getEditableText().toString();
                String verifycode = verifyInput.getEditableText().toString();

                if (TextUtils.isEmpty(username)) {
                    ToastUtil.show(getContext(), ResourceIds.getStringId(getContext(),
                            "bdp_error_empty_username"));

                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(getContext(), ResourceIds.getStringId(getContext(),
                            "bdp_error_empty_password"));

                } else if (verifyLayout.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(verifycode)) {
                    ToastUtil.show(getContext(), ResourceIds.getStringId(getContext(),
                            "bdp_error_empty_verifycode"));

                } else {

                    // Records the submit tag only once all checks have passed.
                    TagRecorder.onTag(getContext(), TagIds.tagFor(87));

                    // Registration runs in two stages. This task's onSuccess fires when SDK setup
                    // is done, and only then is the account request sent with the captured
                    // username and password.
                    SapiInitTask registerTask = new SapiInitTask(getContext()) {

                        @Override
                        protected void onFailure(Context context, int code, String message) {
                            // On setup failure the message is shown and loading ends, and no
                            // registration request goes out.
                            ToastUtil.show(context, message);
                            loadStatusHide();

                        }

                        @Override
                        protected void onSuccess(Context context) {
                            PassportApi.registerWithAccount(context, username, password,
                                    new ResultCallback<Object>() {
                                        @Override
                                        public void onCallback(int resultCode, String resultDesc,
                                                               Object data) {
                                            // Hides loading before reading the result, so the
                                            // spinner ends on both outcomes.
                                            loadStatusHide();
                                            if (resultCode == 0) {
                                                // Only a zero code stores the returned object, cast
                                                // to LoginUser, as the current user before the
                                                // success result is set; any other code shows the
                                                // server's description.
                                                RequestParams.getInstance().saveLoginUser(getContext(), (LoginUser) data);
                                                onRegisterSuccess();
                                            } else {
                                                ToastUtil.show(getContext(), resultDesc);
                                            }
                                        }
                                    });
                        }

                    };

                    // Shown before the request starts. onFailure and the account callback both
                    // hide it, so each path that reaches a callback ends it.
                    loadStatusShow(null);

                    PassportApi.executeRequest(getContext(), registerTask);

                }
            }
        });

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), TagIds.tagFor(68));
                // A cached address opens straight away. Otherwise a fetch runs and the page opens
                // inside its callback with the fetched or the default address, so nothing opens
                // until the fetch answers.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebActivity.show(getContext(), null, agreementUrl);
                } else {
                    PassportApi.fetchUserInfo(getContext(),
                            new ResultCallback<String>() {
                                @Override
                                public void onCallback(int resultCode, String resultDesc,
                                                       String result) {
                                    // A zero code with a non-empty result becomes the cached
                                    // address; anything else caches the default. Either way
                                    // agreementUrl is non-empty afterwards, so later clicks never
                                    // fetch again.
                                    if (resultCode == 0
                                            && !TextUtils.isEmpty(result)) {
                                        agreementUrl = result;

                                    } else {
                                        agreementUrl = DEFAULT_AGREEMENT_URL;
                                    }

                                    WebActivity.show(getContext(), null, agreementUrl);
                                }
                            });
                }
            }
        });

        // Runs once after wiring so the button starts in the state that matches the fields'
        // initial text.
        updateRegisterButton();
    }

    /**
     * Sets code 0 and the localized login string as the activity's finish result.
     */
    private void onRegisterSuccess() {
        setFinishActivityCallbackResult(0, getContext().getString(ResourceIds.getStringId(getContext(),
                "bdp_passport_login")), null);
    }

    /**
     * Enables the button only when the username is non-empty, the password has at least six
     * characters and, while the verify row shows, the code is non-empty. Example: username "ab"
     * with password "12345" has length 5, which is under 6, so the button stays disabled; typing
     * one more character enables it.
     */
    private void updateRegisterButton() {
        String username = accountInput.getEditableText().toString();
        String password = passwordInput.getEditableText().toString();
        String verifycode = verifyInput.getEditableText().toString();

        boolean enabled =
                !(TextUtils.isEmpty(username)
                        || TextUtils.isEmpty(password)
                        || password.length() < 6
                        || (verifyLayout.getVisibility() == View.VISIBLE && TextUtils
                        .isEmpty(verifycode)));

        registerButton.setEnabled(enabled);
    }

    /**
     * GONE removes the row from the layout. Both updateRegisterButton and the register click read
     * this visibility, but the button state is only recomputed on the next text change or on an
     * explicit updateRegisterButton call.
     */
    private void setVerifyLayoutVisible(boolean visible) {
        if (visible) {
            verifyLayout.setVisibility(View.VISIBLE);
        } else {
            verifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the code image for a spinner. INVISIBLE keeps each view's space, so the row does not
     * shift. The spinner's background must be an AnimationDrawable or the cast throws.
     */
    private void setVerifyLoading(boolean isLoading) {
        if (isLoading) {
            verifyImage.setVisibility(View.INVISIBLE);
            verifyLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) verifyLoading.getBackground()).start();
        } else {
            verifyImage.setVisibility(View.VISIBLE);
            verifyLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) verifyLoading.getBackground()).stop();
        }
    }

    private boolean pendingFlag = true;

    /**
     * Returns false so the touch is not consumed and the view's own handling, such as focus and
     * clicks, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
