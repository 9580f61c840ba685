/*
 * Drives the phone-and-SMS-code form inside LoginActivity. initView binds the phone field, code
 * field, login button, clear icon, switch link and countdown button, and it must run before show,
 * stopCountDown or any text change. A shared TextWatcher sets the login and send-code buttons from
 * the phone's validity, the code text and the countdown state. Sending a code runs SmsCodeTask and
 * starts the countdown only on success; while the countdown runs, the phone field is locked. A
 * valid login click passes the phone and the code to LoginActivity.doLogin as type 2.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.task.account.SmsCodeTask;
import com.tortemex.fread.commonlib.view.widget.FormatEditText;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.commonlib.view.widget.VerCountButton;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.ViewAnimUtils;
import com.melrevia.common.net.callback.DataCallback;

/**
 * 手机号登录
 */
public class PhoneLoginHelper {
    private LoginActivity activity;
    private View rootView;

    private FormatEditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    /**
     * Serves both as the send-code trigger and as the countdown display. Its clickable state is
     * set in initView, by the watcher and by the countdown listener.
     */
    private VerCountButton countButton;
    private ImageView phoneClearIcon;


    public PhoneLoginHelper(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 初始化View
     */
    public void initView(View view) {
        rootView = view;

        phoneEdit = view.findViewById(R.id.et_phone);
        // Shared watcher: a change in either field re-evaluates every button and icon state.
        phoneEdit.addTextChangedListener(textWatcher);

        codeEdit = view.findViewById(R.id.et_verification);
        codeEdit.addTextChangedListener(textWatcher);

        // 登录主按钮
        loginButton = view.findViewById(R.id.phone_login_btn);
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Checks run in order (empty phone, invalid format, empty code), and only the
                // first failure is reported.
                String phoneStr = phoneEdit.getContentStr();
                String codeStr = codeEdit.getText().toString();

                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_phonenum));
                } else if (!CommonUtils.isValidPhone(phoneStr)) {
                    ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_phonenum_for_right));
                } else if (TextUtils.isEmpty(codeStr)) {
                    ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_code));
                } else {
                    // Type 2 sends the phone as the account and the code in the code slot, leaving
                    // the password and the third-party values empty.
                    activity.doLogin(2, phoneStr, "", codeStr,
                     "","","","");
                }
            }
        });

        // 手机账号的清除痕迹
        phoneClearIcon = view.findViewById(R.id.iv_phone_clear_icon);
        phoneClearIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                phoneEdit.setText("");
            }
        });

        // 切换到账号密码登录
        view.findViewById(R.id.tv_switch_to_account).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Slides this form out; the activity then sets the title and shows the account
                // form.
                ViewAnimUtils.hideSlide(rootView, null);
                activity.showAccountLogin();
            }
        });

        // 验证码倒计时按钮
        countButton = view.findViewById(R.id.verification_counter_button);
        countButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                requestSmsCode();
            }
        });
        // Starts non-clickable until the watcher sees a valid phone number.
        countButton.setClickable(false);
        countButton.setOnCountDownListener(new VerCountButton.CountDownListener() {
            @Override
            public void onStart(long secondsUntilFinished) {
                // While the countdown runs, the phone field and its clear icon are locked, so the
                // number cannot change after a code was sent; onFinish unlocks them.
                phoneClearIcon.setClickable(false);
                phoneEdit.setEnabled(false);
                countButton.setTextColor(Color.parseColor("#A7A9B2"));
                // The label is the remaining seconds, an s, then the resend text; for example, 45
                // gives 45s followed by fy_code_agin.
                String intervalStr = secondsUntilFinished + "s" + AppContext.context.getString(R.string.fy_code_agin);
                countButton.setText(intervalStr);
                countButton.setClickable(false);
            }

            @Override
            public void onTick(long secondsUntilFinished) {
                String intervalStr = secondsUntilFinished + "s" + AppContext.context.getString(R.string.fy_code_agin);
                countButton.setText(intervalStr);
            }

            @Override
            public void onFinish() {
                // Unlocks the phone field and makes the button clickable whatever the phone's
                // validity; the next text change re-applies the watcher's rule.
                phoneClearIcon.setClickable(true);
                phoneEdit.setEnabled(true);
                countButton.setTextColor(Color.parseColor("#FF3D3D"));
                String intervalStr = AppContext.context.getString(R.string.fy_set_agin);
                countButton.setText(intervalStr);
                countButton.setClickable(true);
            }
        });
    }

    public void show() {
        ViewAnimUtils.showSlide(rootView, null);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Uses the same validation as the login click, so no request is sent for an empty or
        // invalid number.
        String phoneStr = phoneEdit.getContentStr();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_phonenum));
        } else if (!CommonUtils.isValidPhone(phoneStr)) {
            ToastUtils.showWarning(AppContext.context.getString(R.string.fy_intput_phonenum_for_right));
        } else {
            new SmsCodeTask(activity, phoneStr, new DataCallback() {
                @Override
                public void success(Object obj) {
                    // The countdown starts only after the request succeeds, so a failed send
                    // leaves the button available for another try. The callback re-checks
                    // countButton because it can arrive after the request was started.
                    if (countButton != null) {
                        countButton.startCountDown();
                    }
                }

                @Override
                public void fail(String errMsg) {
                    ToastUtils.showError(errMsg);
                }
            });
        }
    }

    /**
     * Called from LoginActivity.onDestroy; the null check covers a helper whose initView never
     * ran.
     */
    public void stopCountDown() {
        if (countButton != null) {
            countButton.stopCountDown();
        }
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
            String phoneStr = phoneEdit.getContentStr();
            String codeStr = codeEdit.getText().toString();

            // 主按钮的状态
            if (!CommonUtils.isValidPhone(phoneStr) || TextUtils.isEmpty(codeStr)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }

            // 验证码按钮状态
            if (!CommonUtils.isValidPhone(phoneStr) || countButton.isCounting()) {
                countButton.setClickable(false);
                countButton.setTextColor(Color.parseColor("#A7A9B2"));
            } else {
                countButton.setClickable(true);
                countButton.setTextColor(Color.parseColor("#FF3D3D"));
            }


            // INVISIBLE keeps the icon's space, so the row does not shift.
            if (TextUtils.isEmpty(phoneStr)) {
                phoneClearIcon.setVisibility(View.INVISIBLE);
            } else {
                phoneClearIcon.setVisibility(View.VISIBLE);
            }

            // Warns once the content has exactly 11 characters but is not a valid number. Because
            // the watcher runs for both fields, each code edit while such a number is present
            // repeats the warning.
            if(phoneEdit.getContentStr().length() == 11 && !CommonUtils.isValidPhone(phoneStr)) {
                ToastUtils.showError(AppContext.context.getString(R.string.fy_error_phone_num));
            }
        }
    };
}
