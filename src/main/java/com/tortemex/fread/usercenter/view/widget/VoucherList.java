/*
 * A vertical list of voucher cards followed by one footer row that shows either a loading
 * indicator or an end-of-list notice. The adapter reports one item more than its data, which gives
 * the footer the last position with view type 153, while every other row uses type 1. The footer's
 * two child views are captured when it is bound. updateLoadingState flips the shared loading flag
 * and rebinds just that position so the footer redraws. setVoucherType affects only card holders
 * created after it is called.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.view.base.MultiTypeAdapter;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectInfo;

public class VoucherList extends RecyclerView {

    private MultiTypeAdapter adapter;

    public VoucherList(Context context) {
        this(context, null);
    }

    public VoucherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
    }

    /**
     * Creates the adapter and keeps it in adapter, which updateLoadingState and getAdapter rely
     * on; calling this again swaps in a new adapter.
     */
    public void initAdapter() {
        setAdapter(adapter = new MultiTypeAdapter(getContext()) {

            @Override
            public int getItemViewType(int position) {
                // the last item is the loading footer
                if (position == getItemCount() - 1) {
                    return 153;
                } else {
                    return 1;
                }
            }

            @Override
            public int getItemCount() {
                return getData().size() + 1;
            }

            @Override
            public void convert(RecyclerView.ViewHolder holder, final Object item, final int position, final int viewType) {
                final TickectInfo ticketInfo = (TickectInfo) item;
                switch (viewType) {
                    case 1:
                        TextView voucher_book_balance = (TextView) holder.itemView.findViewById(R.id.voucher_book_balance);
                        TextView voucher_self_available = (TextView) holder.itemView.findViewById(R.id.voucher_usability);
                        TextView voucher_period_of_validity = (TextView) holder.itemView.findViewById(R.id.voucher_period_of_validity);
                        voucher_period_of_validity.getPaint().setFakeBoldText(true);
                        TextView voucher_range = (TextView) holder.itemView.findViewById(R.id.voucher_range);
                        TextView voucher_channel = (TextView) holder.itemView.findViewById(R.id.voucher_channel);
                        TextView voucher_total_count = (TextView) holder.itemView.findViewById(R.id.voucher_total_count);
                        TextView voucher_used_count = (TextView) holder.itemView.findViewById(R.id.voucher_used_count);
                        ImageView voucher_used_status = (ImageView) holder.itemView.findViewById(R.id.voucher_used_status);
                        voucher_self_available.setText(ticketInfo.getTicketUseStateStr());
                        voucher_range.setText(ticketInfo.getTicketUseWay());
                        voucher_channel.setText(ticketInfo.getTicketAttainReason());
                        // Used-up and expired vouchers (states 2 and 3) show their original total,
                        // and all other states show the remaining count.
                        if (ticketInfo.getTicketUseState() == 2 || ticketInfo.getTicketUseState() == 3) {
                            //已用完 已过期
                            voucher_book_balance.setText(ticketInfo.getTicketTotalCount() + "");
                        } else {
                            voucher_book_balance.setText(ticketInfo.getTicketCount() + "");
                        }

                        // Only these four exact near-expiry labels are shown as they are, in red;
                        // any other value is treated as a date and prefixed with the valid-date
                        // text in black. Both colors are set every time because holders are
                        // reused.
                        if ("即將過期".equals(ticketInfo.getTicketValidDate()) || "即将过期".equals(ticketInfo.getTicketValidDate()) || "今日過期".equals(ticketInfo.getTicketValidDate()) || "今日过期".equals(ticketInfo.getTicketValidDate())) {
                            voucher_period_of_validity.setTextColor(getResources().getColor(R.color.color_F85E5E));
                            voucher_period_of_validity.setText(ticketInfo.getTicketValidDate());
                        } else {
                            voucher_period_of_validity.setTextColor(getResources().getColor(R.color.black));
                            voucher_period_of_validity.setText(getResources().getString(R.string.fy_voucher_valid_date) + " " + ticketInfo.getTicketValidDate());
                        }
                        voucher_total_count.setText(getResources().getString(R.string.fy_voucher_total_count) + "：" + ticketInfo.getTicketTotalCount() + getResources().getString(R.string.fy_voucher_name));
                        // For example, 10 total with 4 remaining gives 6 used, shown as the used
                        // label, 6 and the unit in parentheses; with 0 remaining or 0 used the
                        // text is cleared.
                        int used_count = ticketInfo.getTicketTotalCount() - ticketInfo.getTicketCount();
                        String usedText = "(" + getResources().getString(R.string.fy_voucher_used) + used_count + getResources().getString(R.string.fy_voucher_name) + ")";
                        voucher_used_count.setText(ticketInfo.getTicketCount() > 0 && used_count > 0 ? usedText : "");
                        // State 2 gets the used-up stamp and states 3 and 4 get the expired stamp;
                        // the else branch hides it again for recycled holders.
                        if (ticketInfo.getTicketUseState() == 2) {
                            //已用完
                            voucher_used_status.setVisibility(VISIBLE);
                            voucher_used_status.setImageResource(R.mipmap.fy_voucher_use_up_icon);
                        } else if (ticketInfo.getTicketUseState() == 3 || ticketInfo.getTicketUseState() == 4) {
                            voucher_used_status.setVisibility(VISIBLE);
                            voucher_used_status.setImageResource(R.mipmap.fy_voucher_expire_icon);
                        } else {
                            voucher_used_status.setVisibility(GONE);
                        }
                        break;
                    case 153:
                        // Kept in fields so refreshLoadingView can toggle them. That method must
                        // run only after they are bound, which holds because it is called only
                        // here.
                        loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                        loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                        refreshLoadingView();
                        break;
                }
            }

            @Override
            public void registerLayouts() {
                registerLayout(1, R.layout.voucher_item_layout);
                registerLayout(153, R.layout.fy_information_flow_loading_layout);
            }

            @Override
            protected boolean isItemDisabled(int position) {
                // Marks the footer row as disabled for the base adapter.
                return getItemViewType(position) == 153;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Applied once, when a card holder is created, not in convert. A holder created
                // before setVoucherType(1) keeps the default left background, and one created
                // after keeps the changed background even if the type changes again.
                if (viewType == 1 && voucherType==1) {
                    View left = viewHolder.itemView.findViewById(R.id.vouvher_item_left);
                    left.setBackgroundResource(R.drawable.voucher_left_nouse_icon);
                }
                return viewHolder;
            }
        });
    }

    /**
     * Starts true, so the footer shows the loading indicator until updateLoadingState(false) is
     * called.
     */
    private boolean loading = true;
    private View loadingOverView;
    private View loadingView;

    public boolean isLoading() {
        return loading;
    }

    /**
     * Changes only the flag; without a rebind of the footer, the screen keeps its old state.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void updateLoadingState(boolean loading) {
        setLoading(loading);
        // Rebinds only the last position, the footer, so convert calls refreshLoadingView with the
        // new flag.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    private void refreshLoadingView() {
        if (isLoading()) {
            loadingView.setVisibility(VISIBLE);
            loadingOverView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(GONE);
            loadingOverView.setVisibility(View.VISIBLE);
        }
    }

    private int voucherType;

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }

    @Override
    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    public int initialPosition = 0;

}
