/*
 * Lists the user's chain accounts as cards and imports a key file chosen on another screen. Each
 * onResume first binds any pending key-file path kept in preferences, then rebuilds the list.
 * Every address gets a hidden card and an AccountInfoTask, and a card becomes visible and
 * clickable only once its info arrives. Cards and the create button share this activity as click
 * listener and are told apart by view id.
 */
package com.tortemex.fread.blockchain.view.account;

import android.view.View;
import android.widget.LinearLayout;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.request.AccountInfoTask;
import com.tortemex.fread.blockchain.request.BindAccountTask;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.List;

/**
 * The user's chain accounts: one card per address SessionManager keeps for the user, filled from
 * the server; a card opens its details. "Create" opens the create/import screen; a key file chosen
 * there (its path stored under "file_account_addres") is bound to the user when this screen shows again.
 */
public class FYAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener {

    private LinearLayout listLayout;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount;
    }

    @Override
    protected void initViews() {
        listLayout = (LinearLayout) findViewById(R.id.account_list);
        emptyView = findViewById(R.id.account_empty);
        findViewById(R.id.account_create).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Import runs before the list loads. A successful bind appends the address and calls
        // loadAccounts again, so in that case the list is rebuilt twice.
        importAccountFile();
        loadAccounts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_create) {
            AccountNavigator.openCreateAccount(this);
        } else {
            // Cards are the only other views given this listener, so any other click comes from a
            // card and the cast holds.
            AccountNavigator.openAccountDetails(this, ((FYAccountItemView) v).getAccount());
        }
    }

    private void loadAccounts() {
        // Cleared first because onResume and a successful bind both call this; without it, cards
        // would pile up.
        listLayout.removeAllViews();
        List<String> addresses = SessionManager.splitAccounts(SessionManager.getAccounts());
        boolean empty = true;
        for (String address : addresses) {
            // Empty entries from splitAccounts are skipped and do not count against the empty
            // state.
            if (address.isEmpty()) {
                continue;
            }
            empty = false;
            final FYAccountItemView item = new FYAccountItemView(this);
            item.setArrowVisible(true);
            // Hidden until its info loads, so a failed lookup leaves no blank card behind.
            item.setVisibility(View.GONE);
            listLayout.addView(item);
            new AccountInfoTask(this, new DataCallback() {
                @Override
                public void success(Object result) {
                    item.setData((AccountInfo) result);
                    item.setVisibility(View.VISIBLE);
                    item.setOnClickListener(FYAccountActivity.this);
                }

                @Override
                public void fail(String error) {
                    CommonUtils.showToast(error, false);
                    // The empty view comes back only when no card has loaded, so one failure among
                    // several accounts keeps the others on screen.
                    if (!hasVisibleCard()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }, address, false);
        }
        // Set from whether any address exists, not whether any has loaded yet. Later failures turn
        // it back on through hasVisibleCard.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private boolean hasVisibleCard() {
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            if (listLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Binds the account of the key file chosen on the create screen, once. */
    private void importAccountFile() {
        String path = PrefUtils.getString("file_account_addres");
        if (path.isEmpty()) {
            return;
        }
        // Removed before the file is read, so a bad file or a failed bind is not retried on every
        // resume.
        PrefUtils.remove("file_account_addres");
        String address;
        try {
            address = BlockChainUtils.readAccountFile(path);
        } catch (Exception e) {
            CommonUtils.showToast(getString(R.string.fy_import_fail), false);
            return;
        }
        new BindAccountTask(this, new BindAccountTask.BindAccountListener() {
            @Override
            public void success(Object result) {
                SessionManager.appendAccount(((AccountInfo) result).getAddress());
                loadAccounts();
            }

            /** 211: the address is already the user's own (restored from its key file). */
            @Override
            public void onBindResult(Object responseData, int errorCode) {
                success(responseData);
            }

            @Override
            public void fail(String error) {
                CommonUtils.showToast(error, false);
            }
        }, address);
    }
}
