/*
 * Shows a screen for changing a password, with fields for the old and new password, clear icons, a
 * visibility toggle on the new field and a confirm button. onCreateView looks up every widget by
 * resource name, onInitView wires the listeners, and onResume picks the new-password hint from an
 * account passed in the Bundle. Text watchers keep the confirm button enabled only while both
 * fields hold text. Confirming sends both passwords through PassportApi and shows a loading
 * status. The callback lands in onModifyResult, which either moves to a success screen or shows
 * the error as a toast.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 密码修改
 *
 */
public class ModifyPasswordController extends ViewController {

    private ImageView closeImage;

    private EditText oldPwdEdit;
    private ImageView oldPwdClearImage;
    private EditText newPwdEdit;
    private ImageView newPwdClearImage;
    private ImageView pwdToggleImage;

    private Button okButton;

    /**
     * Tracks what the toggle believes the new-password field shows, and each click flips it along
     * with the input type and icon. It starts true, so the first click switches the field to
     * masked input.
     */
    private boolean passwordVisible = true;

    public ModifyPasswordController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Widgets are looked up by name through ResourceIds, so each name must match an id in the
        // inflated layout, because onInitView dereferences every field without a null check.
        View v = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(activity, "bdp_view_controller_account_modify_password"), null);
        closeImage = (ImageView) v
                .findViewById(ResourceIds.getId(getContext(), "imgClose"));
        oldPwdEdit = (EditText) v.findViewById(ResourceIds.getId(getContext(), "edtOldPwd"));
        oldPwdClearImage = (ImageView) v.findViewById(ResourceIds.getId(getContext(), "imgOldPwdDel"));
        newPwdEdit = (EditText) v.findViewById(ResourceIds.getId(getContext(), "edtNewPwd"));
        newPwdClearImage = (ImageView) v.findViewById(ResourceIds.getId(getContext(), "imgNewPwdDel"));
        pwdToggleImage = (ImageView) v
                .findViewById(ResourceIds.getId(getContext(), "imgPasswordShow"));
        okButton = (Button) v.findViewById(ResourceIds.getId(getContext(), "btnOk"));
        return v;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has focus and is non-empty, and GONE
                // removes it from the layout otherwise. The focus listener below applies the same
                // rule when focus moves, which text changes alone would not catch.
                if (oldPwdEdit.isFocused() && s.length() > 0) {
                    oldPwdClearImage.setVisibility(View.VISIBLE);
                } else {
                    oldPwdClearImage.setVisibility(View.GONE);
                }
                // Every edit re-evaluates the confirm button, so emptying either field disables it
                // at once.
                updateOkButtonState();
            }
        });
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && oldPwdEdit.getText().length() > 0) {
                    oldPwdClearImage.setVisibility(View.VISIBLE);
                } else {
                    oldPwdClearImage.setVisibility(View.GONE);
                }
            }
        });
        // setText("") fires the text watcher above, which hides this icon and disables the confirm
        // button.
        oldPwdClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwdEdit.setText("");
            }
        });

        // Same icon and button rules as the old-password field.
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdEdit.isFocused() && s.length() > 0) {
                    newPwdClearImage.setVisibility(View.VISIBLE);
                } else {
                    newPwdClearImage.setVisibility(View.GONE);
                }
                updateOkButtonState();
            }
        });
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && newPwdEdit.getText().length() > 0) {
                    newPwdClearImage.setVisibility(View.VISIBLE);
                } else {
                    newPwdClearImage.setVisibility(View.GONE);
                }
            }
        });
        newPwdClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPwdEdit.setText("");
            }
        });

        pwdToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden state combines the text class with the password variation so
                // characters are masked, and the shown state uses the visible-password variation.
                // TextView gives password input types a monospace face, so the typeface is reset
                // after either change to keep both states alike.
                if (passwordVisible) {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    pwdToggleImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_password_unshow"));
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    pwdToggleImage.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_icon_password_show"));
                }
                newPwdEdit.setTypeface(Typeface.SANS_SERIF);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateOkButtonState only checks for emptiness, so equal passwords are caught
                // here instead. For example, old "abc" and new "abc" leave the button enabled, but
                // the click stops at this toast.
                String oldPwd = oldPwdEdit.getEditableText().toString();
                String newPwd = newPwdEdit.getEditableText().toString();

                if (oldPwd.equals(newPwd)) {
                    ToastUtil.showRes(getContext(),
                            ResourceIds.getStringId(getContext(), "bdp_error_same_password"));
                    return;
                }

                // setUserName receives the old and new passwords and returns whether the request
                // started. Only then is the loading status shown, and onModifyResult hides it
                // later. A false return shows the token-invalid toast instead.
                if (PassportApi.setUserName(getContext(),
                            oldPwd,
                            newPwd,
                            new ResultCallback<Void>() {
                                @Override
                                public void onCallback(int resultCode, String errorDesc, Void data) {
                                    onModifyResult(resultCode, errorDesc);
                                }
                            })) {
                    loadStatusShow(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_pwd_modify"));
                } else {
                    ToastUtil.showRes(getContext(), ResourceIds.getStringId(getContext(), "bdp_error_token_invalid"));
                }
            }
        });

        // Runs once after the listeners are wired, so the button starts disabled when both fields
        // are empty before any watcher has fired.
        updateOkButtonState();
    }

    @Override
    protected void onResume(boolean firstShow, Bundle bundle) {
        // The hint changes only when the Bundle carries a user. Any other account type keeps
        // the layout's default hint.
        if (firstShow && bundle != null) {
            ModifyPasswordUser user = bundle.getParcelable("bundle_key_user");
            if (user != null) {
                // The hint colour is applied for any user in the Bundle, even one that is neither
                // linked nor partner and keeps the default hint text.
                newPwdEdit.setHintTextColor(ResUtils.getColor(getContext(), "bdp_color_text_hint"));
                if (user.isLinkedAccount()) {
                    newPwdEdit.setHint(ResourceIds.getStringId(getContext(), "bdp_account_pwd_modify_hint_new_pwd_91"));
                } else if (user.isPartnerAccount()) {
                    newPwdEdit.setHint(ResourceIds.getStringId(getContext(), "bdp_account_pwd_modify_hint_new_pwd_dk"));
                }
            }
        }
        super.onResume(firstShow, bundle);
    }

    /**
     * Hides the loading status shown on submit for both outcomes. Result code 0 counts as success.
     * The success screen then gets title, tip and remark strings plus the account name from
     * PassportApi, or an empty string when there is no user, and it replaces this screen without a
     * back-stack entry. Any other code shows the callback's message and leaves the fields for
     * another try.
     */
    private void onModifyResult(int resultCode, String message) {
        loadStatusHide();
        if (resultCode == 0) {
            Bundle args = new Bundle();
            args.putString("bundle_key_title", getContext().getString(
                    ResourceIds.getStringId(getContext(), "bdp_account_pwd_modify_success_title")));

            ModifyPasswordUser user = PassportApi.getModifyPasswordUser();
            args.putString("bundle_key_account", user != null ? user.getPreferredName() : "");

            args.putString("bundle_key_tip", getContext().getString(
                    ResourceIds.getStringId(getContext(), "bdp_account_pwd_modify_success_tip")));
            args.putString("bundle_key_remark", getContext().getString(
                    ResourceIds.getStringId(getContext(), "bdp_account_pwd_modify_success_remark")));
            showNextWithoutStackFromController(
                    new ModifyPasswordSuccessController(getViewControllerManager()),
                    args);
        } else {
            ToastUtil.show(getContext(), message);
        }
    }

    /**
     * Enables confirm only when both fields are non-empty, and a lone space counts as content. For
     * example, old "a" with new "" disables the button, while old "a" with new " " enables it.
     */
    private void updateOkButtonState() {
        String oldPwd = oldPwdEdit.getEditableText().toString();
        String newPwd = newPwdEdit.getEditableText().toString();

        if (TextUtils.isEmpty(oldPwd)) {
            okButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            okButton.setEnabled(false);
            return;
        }
        okButton.setEnabled(true);
    }

}
