/*
 * Shows a centred, fixed-size dialog with a book title, a cover with rounded corners, an open
 * button and a close button. Constructing it displays it straight away. A static reference keeps
 * only one such dialog in play: the constructor dismisses any previous one, the show listener
 * records the new one and the dismiss listener clears it. The open button runs the caller's
 * listener and then closes.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.RoundedCornersTransformation;

@Instrumented
public class ClipboardRouterDialog extends AppDialog implements View.OnClickListener {
    /**
     * The dialog last shown, or null after a dismiss. Shared across instances so that a new dialog
     * can replace an old one.
     */
    private static ClipboardRouterDialog currentDialog;
    private View.OnClickListener clickListener;
    private String bookTitle;
    private String coverUrl;

    public ClipboardRouterDialog(Context context, String bookTitle, String coverUrl, View.OnClickListener clickListener) {
        super(context);
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        this.clickListener = clickListener;
        this.coverUrl = coverUrl;
        this.bookTitle = bookTitle;
        // show() triggers onCreate, which reads the title, cover URL and listener, so those fields
        // must be assigned before this call.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and its views are wired before super.onCreate. The window is then
        // centred and sized to 300 by 400 dp, converted to pixels.
        setContentView(R.layout.fy_clipboard_router_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.ScaleInAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = CommonUtils.dpToPx(300);
        lp.height = CommonUtils.dpToPx(400);
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        ImageView coverImg = (ImageView) findViewById(R.id.clipboard_router_dialog_book_cover_iv);
        TextView titleTv = (TextView) findViewById(R.id.clipboard_router_dialog_book_title_tv);
        titleTv.setText(bookTitle);
        // The same drawable serves as placeholder and error image, so a missing or failed cover
        // looks the same as one still loading.
        Glide.with(AppContext.context)
                .load(coverUrl)
                .transform(new RoundedCornersTransformation(getContext(), CommonUtils.dpToPx(4), 0))
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(coverImg);
        findViewById(R.id.clipboard_router_dialog_book_btn).setOnClickListener(this);
        findViewById(R.id.clipboard_router_dialog_book_close_btn).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                currentDialog = ClipboardRouterDialog.this;
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ClipboardRouterDialog.class);
        int id = v.getId();
        if (id == R.id.clipboard_router_dialog_book_btn) {
            // Without a listener the open button does nothing at all, not even close the dialog.
            // With one, the listener runs before the dismiss.
            if (clickListener != null) {
                clickListener.onClick(v);
                dismiss();
                StatisticsUtils.onEvent(getContext(), "IF_DIALOG_CLIPBOARD_OPEN");
            }

        }
        if (id == R.id.clipboard_router_dialog_book_close_btn) {
            dismiss();
            StatisticsUtils.onEvent(getContext(), "IF_DIALOG_CLIPBOARD_CLOSE");
        }
    }
}
