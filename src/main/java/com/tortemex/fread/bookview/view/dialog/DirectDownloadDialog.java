/*
 * Shows a download dialog that offers no purchase. showDownload displays it, hides the description
 * and bottom button when the book is bought, VIP is shown or chufanzhan is set, and otherwise
 * shows them with the no-login download label. Taps on the bottom button go to an optional
 * OnBottomClickListener, while the close icon and blank button dismiss. On dismiss, the dialog
 * unregisters itself from the default EventBus.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.LogUtils;

public class DirectDownloadDialog extends DownloadDialog {

    private ImageView closeIv;
    private RelativeLayout bottomLayout;
    private Button buyBtn;

    private TextView descTv;

    public DirectDownloadDialog(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.trace();
        super.onCreate(savedInstanceState);
        // The blank button can only be found after the content layout is inflated.
        inflateContent(R.layout.fy_download_direct);
        ((Button) findViewById(R.id.fy_buy_book_layout_btn_blank)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DirectDownloadDialog.class);
                dismiss();
            }
        });
        // Unregistering on every dismiss ties the EventBus subscription to the dialog being shown.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(DirectDownloadDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        LogUtils.trace();
        super.dismiss();
    }

    public void showDownload(DownloadBean taskInfo, boolean isBought, boolean isVipShow, boolean chufanzhan) {
        // show() comes first so that onCreate has inflated the layout before the lookups below.
        show();
        this.taskInfo = taskInfo;
        /** dialog */
        closeIv = (ImageView) findViewById(R.id.iv_close);
        descTv = (TextView) findViewById(R.id.tv_download_desc);
        // The description and the bottom button share one condition: if any of the three flags is
        // true, both are hidden.
        descTv.setVisibility(isBought || isVipShow || chufanzhan ? View.GONE : View.VISIBLE);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        buyBtn = (Button) findViewById(R.id.fy_buy_batch_layout_btn_buy);
        bottomLayout.setVisibility(isBought || isVipShow || chufanzhan ? View.GONE : View.VISIBLE);
        buyBtn.setText(AppContext.context.getString(R.string.fy_string_download_no_login));
        closeIv.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Hands over to the base DownloadDialog load once the views are set up.
        super.load();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            this.dismiss();
        } else if (view.getId() == R.id.rl_bottom_btn) {
            // The bottom tap is ignored until setOnBottomClickListener has set a listener.
            if (listener != null) {
                listener.onBottomClick();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the bottom button off again.
     */
    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    private OnBottomClickListener listener;

    /**
     * Callback for taps on the bottom button, leaving the follow-up action to the caller.
     */
    public interface OnBottomClickListener {
        void onBottomClick();
    }

}
