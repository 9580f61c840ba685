/*
 * Feeds a RecyclerView with account transfer records. Each record is bound into a freshly built
 * FYAccountDetailsItemView, and there is only one view type.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tortemex.fread.blockchain.model.AccountDetailItem;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsItemView;

import java.util.List;

/** The transfer records of an account, one FYAccountDetailsItemView each. */
public class AccountDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<AccountDetailItem> items;

    public AccountDetailsAdapter(Context context, List<AccountDetailItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list itself and redraws every row. Later changes to that list show up on
     * the next bind.
     */
    public void setData(List<AccountDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FYAccountDetailsItemView view = new FYAccountDetailsItemView(context, null);
        // The view is built in code, so it gets RecyclerView layout params here: full width, with
        // height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FYAccountDetailsItemView) holder.itemView).setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return items == null ? 0 : items.size();
    }
}
