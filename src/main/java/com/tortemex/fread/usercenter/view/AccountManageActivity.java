/*
 * Account screen that shows the bound phone number, opens a phone-binding dialog and submits a
 * password change. The phone text comes from the cached user info in onResume. The two password
 * fields are read only when the modify button is tapped, and they are cleared only after the task
 * reports success. The back arrow and both buttons share one click handler that dispatches on the
 * view id.
 */
package com.tortemex.fread.usercenter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.task.user.ModifyPasswordTask;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;

/**
 * @desc 账户管理：绑定的手机号、绑定手机、修改密码
 */
public class AccountManageActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private TextView phoneTv;
    private EditText oldPwdEt;
    private EditText newPwdEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.settings_account_manage);
        phoneTv = findViewById(R.id.account_phone_tv);
        oldPwdEt = findViewById(R.id.account_old_pwd_et);
        newPwdEt = findViewById(R.id.account_new_pwd_et);
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.account_bind_phone_btn).setOnClickListener(this);
        findViewById(R.id.account_modify_pwd_btn).setOnClickListener(this);
    }

    /**
     * Reading the number on each resume, not once in initViews, picks up a number that was bound
     * while another screen was on top; a null or empty number shows the unbound text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String phone = new AppConfigHelper().getUserInfo().getPhoneNum();
        phoneTv.setText(TextUtils.isEmpty(phone) ? getString(R.string.settings_phone_unbound) : phone);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.nva_back) {
            finish();
        } else if (vId == R.id.account_bind_phone_btn) {
            // The settings row's red dot stays away once the user has come here to bind.
            PrefUtils.putBoolean("KeyBindPhoneRedPointClicked", true);
            new BindPhoneDialog(this);
        } else if (vId == R.id.account_modify_pwd_btn) {
            // Both fields are sent exactly as typed. Success empties them and shows a toast. The
            // fail handler is empty, so a failed change leaves the input in place and this screen
            // shows no message.
            new ModifyPasswordTask(this, oldPwdEt.getText().toString(), newPwdEt.getText().toString(), new DataCallback() {
                @Override
                public void success(Object data) {
                    oldPwdEt.setText("");
                    newPwdEt.setText("");
                    CommonUtils.showToast(getString(R.string.settings_password_modified), false);
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
    }
}
