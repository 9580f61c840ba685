/*
 * A two-button dialog with title and content text that reports the user's choice to an optional
 * ConfirmListener and then dismisses itself. The views are looked up once in the constructor, so
 * the setters work before show. With hasConfirm false it becomes a single acknowledge button: the
 * cancel button is relabeled and the confirm button and its divider are hidden, so only onCancel
 * can fire.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.AppDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.framework.AppContext;

public class ConfirmDialog extends AppDialog {

	public void setCallback(ConfirmListener callback) {
		this.callback = callback;
	}

	private ConfirmListener callback;

	private LinearLayout container;
	private TextView titleView;
	private TextView contentView;
	private TextView cancelView;
	private TextView confirmView;
	private View buttonLine;
	private View customView;

	public ConfirmDialog(Context context, boolean hasConfirm) {
		super(context);
		// Touching outside closes the dialog without calling either listener method.
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_normal_layout);
		initViews();
		if (!hasConfirm) {
			cancelView.setText(AppContext.context.getString(R.string.fy_see_it));
			confirmView.setVisibility(View.GONE);
			buttonLine.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.normal_parent);
		titleView = (TextView) findViewById(R.id.normal_title);
		contentView = (TextView) findViewById(R.id.normal_content);
		cancelView = (TextView) findViewById(R.id.normal_cancel);
		confirmView = (TextView) findViewById(R.id.normal_confirm);
		buttonLine = findViewById(R.id.normal_btn_line);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v,ConfirmDialog.class);
				// The callback is optional; without one the button only dismisses.
				if (callback != null) {
					callback.onCancel();
				}
				ConfirmDialog.this.dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v,ConfirmDialog.class);
				if (callback != null) {
					callback.onConfirm();
				}
				ConfirmDialog.this.dismiss();
			}
		});
	}

	/**
	 * Returns this so title and content can be chained, as the callers do.
	 */
	public ConfirmDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public ConfirmDialog setContent(String content) {
		contentView.setText(content);
		return this;
	}

	public void setCustomContent(View view) {
		customView = view;
		// Puts the custom view at the content text's position. After a first call contentView is
		// detached, so a second call gets index -1, appends the new view at the end, and leaves
		// the earlier custom view in place.
		int index = container.indexOfChild(contentView);
		container.removeView(contentView);
		container.addView(customView, index);
	}

	public interface ConfirmListener {

		void onConfirm();

		void onCancel();

	}

}
