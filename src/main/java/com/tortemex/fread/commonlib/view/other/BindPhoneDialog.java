/*
 * A two-button dialog. The code button runs SmsCodeTask for the typed phone and only shows a toast
 * with the outcome; the submit button runs BindPhoneTask with the phone and the code. When that
 * task reports that the number belongs to another account, a confirm dialog appears, and
 * confirming repeats the same bind with rebind set to true. A successful bind dismisses the
 * dialog; a failure shows a toast and leaves it open for another try.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.melrevia.common.view.dialog.CommonDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.task.account.SmsCodeTask;
import com.tortemex.fread.commonlib.task.common.BindPhoneTask;

/**
 * 绑定手机号弹窗：输入手机号，获取短信验证码，提交绑定。号码已绑定其他账号时询问是否改绑。
 * Shows itself on construction; context must be the page's activity.
 */
public class BindPhoneDialog extends AppDialog implements View.OnClickListener {

    private final AppCompatActivity activity;
    private final EditText phoneEt;
    private final EditText codeEt;

    public BindPhoneDialog(Context context) {
        super(context);
        // The cast makes construction fail for any context that is not an AppCompatActivity, which
        // both tasks require.
        activity = (AppCompatActivity) context;
        setContentView(R.layout.dialog_bind_phone_layout);
        phoneEt = findViewById(R.id.bind_phone_et);
        codeEt = findViewById(R.id.bind_code_et);
        findViewById(R.id.bind_get_code_btn).setOnClickListener(this);
        findViewById(R.id.bind_submit_btn).setOnClickListener(this);
        // show() runs last, once the views and both listeners are in place.
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_get_code_btn) {
            // The phone text is read at the moment of the tap, so every press sends a fresh
            // request with the current input.
            new SmsCodeTask(activity, phoneEt.getText().toString(), new DataCallback() {
                @Override
                public void success(Object data) {
                    CommonUtils.showToast(activity.getString(R.string.settings_code_sent), false);
                }

                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            });
        } else if (v.getId() == R.id.bind_submit_btn) {
            bind(false);
        }
    }

    /**
     * rebind is false on the first submit and true only from askRebind's confirm button; both
     * fields are read again on each call.
     */
    private void bind(boolean rebind) {
        new BindPhoneTask(activity, phoneEt.getText().toString(), codeEt.getText().toString(), rebind,
                new BindPhoneTask.BindPhoneListener() {
                    @Override
                    public void rebindRequired(String msg) {
                        // The server's message is shown as the prompt text.
                        askRebind(msg);
                    }

                    @Override
                    public void success(Object data) {
                        dismiss();
                    }

                    @Override
                    public void fail(String msg) {
                        CommonUtils.showToast(msg, false);
                    }
                });
    }

    /** (该号码已绑定其他账号，是否需要重新绑定？) */
    private void askRebind(String msg) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.fy_tips));
        dialog.setMessage(msg);
        dialog.setNegativeButton(activity.getString(R.string.fy_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes only the prompt; the bind dialog stays open with its input intact.
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.fy_certain), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt closes before the retry, so at most one prompt stays on screen if the
                // server asks again.
                dialog.dismiss();
                bind(true);
            }
        });
        dialog.show();
    }
}
