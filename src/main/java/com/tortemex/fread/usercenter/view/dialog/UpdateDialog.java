/*
 * A dialog that opens itself as soon as it is constructed and offers setters for a title, a
 * scrolling body text and two buttons. Because the constructor calls show(), Android runs onCreate
 * before the constructor returns, so the view fields are bound by the time a caller can reach the
 * setters. setContentText and the two button setters skip silently when their view is null, while
 * setTitleText has no such check.
 */
package com.tortemex.fread.usercenter.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.fread.usercenter.R;

public class UpdateDialog extends AppDialog {
    private TextView contentText;
    private TextView leftButton;
    private Button rightButton;
    private TextView titleText;
    private ProgressBar progressBar;

    public UpdateDialog(Context context) {
        super(context);
        show();
    }

    @Override
    public void setTitle(int resId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_update_layout);
        contentText = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
        titleText = (TextView) findViewById(R.id.dialog_update_layout_tv_title);
        // Lets body text taller than the text view be scrolled inside it.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
        leftButton = (TextView) findViewById(R.id.dialog_update_layout_btn_1);
        rightButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);
        super.onCreate(savedInstanceState);
    }

    public void setTitleText(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void setLeftButton(int resId, View.OnClickListener onClickListener) {
        if (leftButton != null) {
            leftButton.setText(resId);
            leftButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        if (rightButton != null) {
            rightButton.setText(text);
            rightButton.setOnClickListener(onClickListener);
        }
    }

}
