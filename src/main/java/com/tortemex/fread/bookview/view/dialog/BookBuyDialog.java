/*
 * Lists the batch options of a BatchListInfo as radio buttons, keeps the chosen one in selected,
 * and compares its price with balance plus vouchers to label the buy button. The buy button then
 * either opens recharge or posts a BuyBatchRequest from the reader's chapter. On success the
 * dialog dispatches the download of its task and asks the listener whether to stay open. bindData
 * must come first, because it shows the dialog and binds the views every other method uses.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request.BuyBatchRequest;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.download.manager.DownloadEventFactory;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.AppContext;

/**
 * 描述：
 * 章节批量购买对话框：选一个批量选项，余额够则购买并下载，不够则去充值
 */
public class BookBuyDialog extends DownloadDialog {

    /**
     * Hooks of the caller: onConfirm after a purchase (true keeps the dialog open), onCancel for a
     * cancel such as back, and onClose for the close icon.
     */
    public interface ActionListener {
        boolean onConfirm();

        void onCancel();

        void onClose();
    }

    private ActionListener actionListener;
    private BatchListInfo batchInfo;
    private BatchInfo selected;

    private RadioGroup batchGroup;
    private TextView balanceTv;
    private TextView priceTv;
    private Button buyBtn;

    public BookBuyDialog(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.fy_buy_batch_layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void bindData(BatchListInfo batchInfo, DownloadBean taskInfo) {
        this.batchInfo = batchInfo;
        this.taskInfo = taskInfo;
        // show() runs onCreate on the first call, which inflates the layout; before it, the
        // findViewById calls below would find nothing.
        show();
        ((TextView) findViewById(R.id.tv_title)).setText(taskInfo.getBookName());
        findViewById(R.id.iv_close).setOnClickListener(this);
        batchGroup = (RadioGroup) findViewById(R.id.rg_batch);
        balanceTv = (TextView) findViewById(R.id.tv_balance);
        priceTv = (TextView) findViewById(R.id.tv_price);
        buyBtn = (Button) findViewById(R.id.fy_buy_batch_layout_btn_buy);
        buyBtn.setOnClickListener(this);
        // Old options are removed, so binding again replaces the list instead of appending to it.
        batchGroup.removeAllViews();
        for (final BatchInfo batch : batchInfo.getBatchInfoList()) {
            RadioButton option = new RadioButton(getContext());
            option.setText(batch.getBatchName());
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(batch);
                }
            });
            batchGroup.addView(option);
        }
        // The first option starts checked. With no options, none is chosen here and the price text
        // is left unset.
        if (batchGroup.getChildCount() > 0) {
            ((RadioButton) batchGroup.getChildAt(0)).setChecked(true);
            select(batchInfo.getBatchInfoList().get(0));
        }
        updateBalance();
        load();
    }

    private void select(BatchInfo batch) {
        selected = batch;
        priceTv.setText(batch.getPrice() + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
        // Vouchers count as money: a price of 300 against a balance of 200 and 50 vouchers (250)
        // labels the button for recharge, while a price of 250 or less labels it for paying now.
        int money = batchInfo.getAccountInfo().getBalance() + batchInfo.getAccountInfo().getScrolls();
        buyBtn.setText(batch.getPrice() > money
                ? AppContext.context.getString(R.string.fy_not_enough_not_first_recharge)
                : AppContext.context.getString(R.string.fy_string_pay_now));
    }

    private void updateBalance() {
        balanceTv.setText(Html.fromHtml(batchInfo.getBalanceStr()));
    }

    /** The new balance and vouchers from the user centre. */
    public void refreshUserInfo(UserInfo userInfo, boolean isMonthly) {
        if (batchInfo == null || userInfo == null) return;
        // The new amounts are written into the held info, then select runs again so the button
        // label follows, for example after a recharge.
        batchInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
        batchInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
        updateBalance();
        if (selected != null) {
            select(selected);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
            if (actionListener != null) {
                actionListener.onClose();
            }
        } else if (view.getId() == R.id.fy_buy_batch_layout_btn_buy && selected != null) {
            int money = batchInfo.getAccountInfo().getBalance() + batchInfo.getAccountInfo().getScrolls();
            // The check is made again at click time with the same sum as select, so the outcome
            // follows the current amounts rather than the label.
            if (selected.getPrice() > money) {
                com.tortemex.android.routerlib.service.Router router = Router.getRouter();
                // Without a router the press does nothing.
                if (router != null) {
                    router.openRechargeWithFinish(activity, true);
                }
            } else {
                buyBatch();
            }
        }
    }

    private void buyBatch() {
        // The task is taken into a local, so the callback still has it if release later clears the
        // field.
        final DownloadBean task = taskInfo;
        // The run starts at the reader's chapter and covers the option's chapter count.
        new BuyBatchRequest(activity, task.getBookId(), task.getLastChapterIndex(), selected.getChapterNum(), new DataCallback() {
            @Override
            public void success(Object object) {
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_purchase_success), false);
                // A null listener or false from onConfirm closes the dialog; the download is
                // dispatched either way.
                if (actionListener == null || !actionListener.onConfirm()) {
                    dismiss();
                }
                DownloadEventFactory.getInstance().dispatch(activity, task);
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
