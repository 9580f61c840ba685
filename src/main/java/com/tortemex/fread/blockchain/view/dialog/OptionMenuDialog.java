/*
 * A bottom sheet of text options built entirely in code. A vertical LinearLayout spanning the
 * screen width holds one TextView per option, each followed by a 1 dp divider. Tapping an option
 * reports its position to the optional listener and then dismisses the dialog. The position is
 * worked out at click time from the view's place among the container's children, so the container
 * must keep the strict item, divider pattern that addItems builds.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.talnoria.blockChain.R;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuDialog extends AppDialog {

	private List<View> itemViews = new ArrayList<>();
	private LinearLayout itemContainer;
	private OnMenuItemClickListener listener;

	public void setOnItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public OptionMenuDialog(Context context) {
		super(context);
		// The container must exist before initWindow, because setContentView there installs it.
		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setBackgroundColor(getContext().getResources().getColor(
				R.color.block_theme_start));
		initWindow();
	}

	private void initWindow() {
		setCanceledOnTouchOutside(true);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The width comes from the display metrics, so the sheet fills the screen width at the
		// bottom.
		params.width = metrics.widthPixels;
		getWindow().setAttributes(params);
		setContentView(itemContainer, new FrameLayout.LayoutParams(
				metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	// Each item is followed by a divider, so item positions are child index / 2
	public void addItems(List<String> items) {
		// Calling addItems again keeps appending, so positions continue after the earlier items;
		// an empty list adds nothing.
		for (String item : items) {
			addItem(item);
			addDivider();
		}
	}

	private void addDivider() {
		View v = new View(
				getContext(),
				null,
				R.style.fy_exceptiongal_line_style);
		v.setBackgroundColor(getContext().getResources().getColor(
				R.color.block_theme_wsemitransparent_white));
		v.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1.0F)));
		itemContainer.addView(v);
	}

	private void addItem(String s) {
		int padding = (int) getContext().getResources().getDimension(
				R.dimen.l_r_margin);
		final TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(s);
		tv.setPadding(0, padding, 0, padding);
		tv.setTextColor(getContext().getResources().getColor(R.color.white));
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setBackground(getContext().getResources().getDrawable(
				R.drawable.fy_btn_menu_click_drawable));
		itemContainer.addView(tv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v,OptionMenuDialog.class);
				if (listener != null) {
					// For example, the third option sits at child 4 after two item and divider
					// pairs, so 4 / 2 gives position 2.
					listener.onItemClick(itemContainer.indexOfChild(tv) / 2);
				}
				// Dismisses on every tap, with or without a listener.
				OptionMenuDialog.this.dismiss();
			}
		});
	}

	public interface OnMenuItemClickListener {

		void onItemClick(int position);

	}

}
