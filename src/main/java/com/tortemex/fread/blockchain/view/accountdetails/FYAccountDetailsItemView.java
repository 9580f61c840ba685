/*
 * Renders one account detail row by inflating a fixed layout into this LinearLayout and copying an
 * AccountDetailItem's five strings into its text views. setData is the usual entry, but each
 * setter can also be called on its own. The loss text always carries a localized label prefix.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountDetailItem;
import com.tortemex.fread.framework.AppContext;

public class FYAccountDetailsItemView extends LinearLayout {

    private TextView toNameView;
    private TextView timeView;
    private TextView lossView;
    private TextView chainView;
    private TextView stateView;

    public FYAccountDetailsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as parent and attached, so bindViews can find its
        // children right after.
        LayoutInflater.from(context).inflate(R.layout.view_account_details_item_layout, this);
        bindViews();
    }

    private void bindViews() {
        toNameView = (TextView) findViewById(R.id.account_details_toname);
        timeView = (TextView) findViewById(R.id.account_details_time);
        lossView = (TextView) findViewById(R.id.account_details_loss);
        chainView = (TextView) findViewById(R.id.account_details_chain);
        stateView = (TextView) findViewById(R.id.account_details_state);
    }

    public void setData(AccountDetailItem item) {
        // A null item leaves whatever text the row showed before.
        if (item == null) {
            return;
        }
        setToname(item.getToName());
        setTime(item.getTime());
        setState(item.getState());
        setChain(item.getChain());
        setLoss(item.getLoss());
    }

    public void setToname(String toname) {
        toNameView.setText(toname);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setLoss(String loss) {
        // The label string is prepended; a null loss is appended by string concatenation as
        // "null".
        lossView.setText(AppContext.context.getString(R.string.fy_reward_and_consume) + loss);
    }

    public void setChain(String hex) {
        chainView.setText(hex);
    }

    public void setState(String state) {
        stateView.setText(state);
    }

}
