/*
 * A card that inflates its own layout, shows the AccountInfo given through setData and opens the
 * reward or extract screen for it. The card keeps that account, so its buttons and the list screen
 * (through getAccount) act on the same data.
 */
package com.tortemex.fread.blockchain.view.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.model.AccountInfo;

/**
 * An account card: name, address, egg balance, an arrow, and the reward and extract buttons,
 * which open those screens for the card's account.
 */
public class FYAccountItemView extends LinearLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView addressView;
    private TextView balanceView;
    private View arrowView;
    private AccountInfo account;

    public FYAccountItemView(Context context) {
        this(context, null);
    }

    public FYAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view itself, so the layout's views become children of the card and
        // are found with findViewById below.
        LayoutInflater.from(context).inflate(R.layout.view_fyaccount_item, this);
        nameView = (TextView) findViewById(R.id.account_item_name);
        addressView = (TextView) findViewById(R.id.account_item_address);
        balanceView = (TextView) findViewById(R.id.account_item_balance);
        arrowView = findViewById(R.id.account_item_arrow);
        findViewById(R.id.account_item_reward).setOnClickListener(this);
        findViewById(R.id.account_item_extract).setOnClickListener(this);
    }

    public void setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(AccountInfo info) {
        account = info;
        nameView.setText(info.getAccountName());
        addressView.setText(info.getAddress());
        // The balance text is passed as the argument of the fy_account_eggs format string.
        balanceView.setText(getContext().getString(R.string.fy_account_eggs, info.getBalance()));
    }

    public AccountInfo getAccount() {
        return account;
    }

    @Override
    public void onClick(View v) {
        // Buttons pressed before setData has run do nothing, since there is no account to open.
        if (account == null) {
            return;
        }
        if (v.getId() == R.id.account_item_reward) {
            AccountNavigator.openExceptional(getContext(), account);
        } else {
            // Only the reward and extract buttons get this listener, so anything that is not
            // reward is extract.
            AccountNavigator.openExtractChain(getContext(), account);
        }
    }
}
