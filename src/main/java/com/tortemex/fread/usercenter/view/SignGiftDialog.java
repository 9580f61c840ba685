/*
 * Sign-in result dialog that stores its type, text and callback and then shows itself from the
 * constructor, so callers only have to construct it. onCreate picks the title and text by type,
 * the OK button dismisses the dialog, and the dismiss listener reports back.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;

/**
 * Shows what a sign-in gave: type 1 the day's vouchers (content is their number), type 2 the
 * 7-day gift (content is the gift's text). Shows itself; closing it calls back.
 */
public class SignGiftDialog extends AppDialog {

    private final int type;
    private final String content;
    private final FYBookCallBack callBack;

    public SignGiftDialog(Activity activity, int type, String content, FYBookCallBack callBack) {
        super(activity);
        this.type = type;
        this.content = content;
        this.callBack = callBack;
        // show() comes after the fields are assigned because showing the dialog runs onCreate,
        // which reads type and content.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_gift);
        TextView titleTv = findViewById(R.id.sign_gift_title);
        TextView contentTv = findViewById(R.id.sign_gift_content);
        // Only type 1 selects the voucher wording, with content placed into the formatted string.
        // Any other type, not just 2, shows content as the text.
        if (type == 1) {
            titleTv.setText(R.string.fy_sign_in_success);
            contentTv.setText(getContext().getString(R.string.fy_sign_gift_scrolls, content));
        } else {
            titleTv.setText(R.string.fy_get_the_success_of_the_package);
            contentTv.setText(content);
        }
        findViewById(R.id.sign_gift_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether by the OK button or otherwise. It always
                // reports SUCCESS with the original content and type, and it skips a null
                // callback.
                if (callBack != null) {
                    callBack.onCallback(content, type, FYBookCallBack.FYCallbackType.SUCCESS);
                }
            }
        });
    }
}
