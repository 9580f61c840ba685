/*
 * A bottom, full-width dialog with one password field and a confirm button. Pressing confirm
 * passes the trimmed text to an optional listener and closes the dialog. There is no cancel
 * button, so backing out or touching outside closes it without any callback. The window is
 * configured before the content view is set, and the inflated root is then widened to the screen
 * width as well.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.AppDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;

public class PasswordDialog extends AppDialog {

    public void setCallback(OnPasswordConfirmListener callback) {
        this.callback = callback;
    }

    private OnPasswordConfirmListener callback;
    private LinearLayout container;
    private TextView confirmView;
    private PasswordEditText passwordInput;

    public PasswordDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = metrics.widthPixels;
        this.getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_password_layout);
        container = (LinearLayout) findViewById(R.id.password_parent);
        // The layout root is given the screen width directly, matching the window width set above.
        container.getLayoutParams().width = metrics.widthPixels;
        confirmView = (TextView) findViewById(R.id.password_confirm);
        passwordInput = (PasswordEditText) findViewById(R.id.password_password);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,PasswordDialog.class);
                if (callback != null) {
                    // Leading and trailing whitespace is removed, so input of only spaces arrives
                    // as an empty string; no length check is made here.
                    callback.onConfirm(passwordInput.getText().toString().trim());
                }
                // Dismissed even when no callback is set.
                dismiss();
            }
        });
    }


    public interface OnPasswordConfirmListener {
        void onConfirm(String password);
    }
}
