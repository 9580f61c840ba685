/*
 * Drives the account-and-password form inside LoginActivity. initView must run first: it binds the
 * fields, clear icons, visibility toggle and buttons from the given root view, and every other
 * method and listener reads those fields. One shared TextWatcher recomputes the login button's
 * enabled state and the clear icons' visibility after any edit to either field. A login click
 * validates both inputs and hands them to LoginActivity.doLogin as login type 1. The switch link
 * fades this form out and asks the activity to show the phone form, while show and hide only fade
 * the root view in or out.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.ViewAnimUtils;

/**
 * 密码登录
 */
public class AccountLoginHelper {

    /**
     * Owning activity, which receives the doLogin and showPhoneLogin calls, so this helper starts
     * no network work itself.
     */
    private LoginActivity activity;
    private View rootView;

    private EditText accountEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private ImageView accountClearIcon;
    private ImageView pwdClearIcon;
    private ImageView pwdToggleIcon;
    /**
     * Tracks which icon and transformation the toggle last applied; it is flipped only after the
     * new state has been set on the field.
     */
    private boolean isPwdVisible = false; // 密码是否可见


    public AccountLoginHelper(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 初始化View
     */
    public void initView(View view) {
        // Kept for show, hide and the switch link, which animate the whole form rather than single
        // widgets.
        rootView = view;

        accountEdit = view.findViewById(R.id.et_account);
        // Both fields share the same watcher, so editing either one re-evaluates the button and
        // the icons from both values.
        accountEdit.addTextChangedListener(textWatcher);

        pwdEdit = view.findViewById(R.id.et_pwd);
        pwdEdit.addTextChangedListener(textWatcher);

        // 账号的清除痕迹
        accountClearIcon = view.findViewById(R.id.iv_account_close_icon);
        accountClearIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                accountEdit.setText("");
            }
        });

        // 密码的清除痕迹
        pwdClearIcon = view.findViewById(R.id.iv_pwd_close_icon);
        pwdClearIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                pwdEdit.setText("");
            }
        });

        // 切换密码展示或隐藏
        pwdToggleIcon = view.findViewById(R.id.iv_pwd_change_icon);
        pwdToggleIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Alternates between plain and masked text: a first click while false shows the
                // text and switches to the show icon, and a second click masks it again and
                // restores the hide icon.
                if (!isPwdVisible) {
                    pwdToggleIcon.setImageResource(R.mipmap.fy_login_show_pwd_icon);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor after the last character so that typing continues at the
                    // end once the display changes.
                    pwdEdit.setSelection(pwdEdit.getText().toString().length());
                } else {
                    pwdToggleIcon.setImageResource(R.mipmap.fy_login_hide_pwd_icon);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdEdit.setSelection(pwdEdit.getText().toString().length());
                }
                isPwdVisible = !isPwdVisible;
            }
        });

        // 登录按钮
        loginButton = view.findViewById(R.id.account_login_btn);
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                String accountStr = accountEdit.getText().toString();
                String pwdStr = pwdEdit.getText().toString();
                // Checks run in order and stop at the first failure, so an empty account is
                // reported even when the password is empty too. The five empty strings fill the
                // code and third-party parameters that type 1 does not use.
                if (TextUtils.isEmpty(accountStr)) {
                    ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_account));
                } else if (TextUtils.isEmpty(pwdStr)) {
                    ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_passwords));
                } else {
                    activity.doLogin(1, accountStr, pwdStr,
                            "","","","","");
                }
            }
        });

        // 切换到手机登录
        view.findViewById(R.id.tv_switch_to_phone).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only fades this form out; the activity's showPhoneLogin brings the phone form in
                // and resets the title.
                ViewAnimUtils.hideFade(rootView, null);
                activity.showPhoneLogin();
            }
        });
    }

    public void show() {
        ViewAnimUtils.showFade(rootView, null);
    }

    public void hide() {
        ViewAnimUtils.hideFade(rootView, null);
    }

    /**
     * 输入框变化监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            String accountStr = accountEdit.getText().toString();
            String pwdStr = pwdEdit.getText().toString();

            // 判断禁用按钮
            if (TextUtils.isEmpty(accountStr)
                    || TextUtils.isEmpty(pwdStr)
                    || pwdStr.length() < 6) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as text
            // appears or is cleared.
            if (TextUtils.isEmpty(accountStr)) {
                accountClearIcon.setVisibility(View.INVISIBLE);
            } else {
                accountClearIcon.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(pwdStr)) {
                pwdClearIcon.setVisibility(View.INVISIBLE);
            } else {
                pwdClearIcon.setVisibility(View.VISIBLE);
            }
        }
    };
}
