/*
 * Binds a list of recharge price options to ListView rows and highlights the row whose price
 * matches the current selection. Callers pass the list and the selection through the two setters.
 * Neither setter refreshes the view, so callers must notify the adapter themselves. getView reuses
 * rows through a ViewHolder kept in the row's tag. It styles each row as selected or unselected,
 * then fills in the price, currency, voucher and welfare text.
 */
package com.tortemex.fread.usercenter.adapter;

import com.tortemex.fread.framework.utils.StringUtils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;

import java.util.List;

public class RechargePriceAdapter extends BaseAdapter {

    /**
     * These are the rows shown. getCount treats null as empty, so getView is never asked for a row
     * while this is null.
     */
    private List<RechargeInfoBean.PriceItem> priceList;
    /**
     * Items are matched against this by price string, not by reference, so a different object with
     * an equal price still counts as selected.
     */
    private RechargeInfoBean.PriceItem selectedPrice;

    public void setPriceList(List<RechargeInfoBean.PriceItem> priceList) {
        this.priceList = priceList;
    }

    public void setSelectedPrice(RechargeInfoBean.PriceItem selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    @Override
    public int getCount() {
        return null == priceList ? 0 : priceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. The holder is stored as
        // the row's tag so that recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fy_user_adapter_recharge_price_item_layout, null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.bookCurrencyView = (TextView) convertView.findViewById(R.id.tv_book_currency);
            viewHolder.bookVoucherView = (TextView) convertView.findViewById(R.id.tv_book_voucher);
            viewHolder.welfareView = (TextView) convertView.findViewById(R.id.tv_welfare_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RechargeInfoBean.PriceItem item = priceList.get(position);
        // A null entry leaves a recycled row showing whatever it last displayed.
        if (item == null) {
            return convertView;
        }
        // A row is selected only when the selected price is non-null and equal to this item's
        // price. With no selection, every row takes the unselected style. Both branches set all
        // three attributes, so a recycled row never keeps its old style.
        if (null != selectedPrice && null != selectedPrice.getPrice() && selectedPrice.getPrice().equals(item.getPrice())) {
            viewHolder.itemLayout.setSelected(true);
            viewHolder.bookVoucherView.setTextColor(Color.parseColor("#FF3D3D"));
            viewHolder.welfareView.setBackgroundResource(R.mipmap.bg_pay_red_xxhdpi);
        } else {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.bookVoucherView.setTextColor(Color.parseColor("#FF7B7B"));
            viewHolder.welfareView.setBackgroundResource(R.mipmap.bg_pay_pink_xxhdpi);
        }
        viewHolder.priceView.setText(item.getPrice() + ResourceUtils.getString(R.string.fy_yuan));
        viewHolder.bookCurrencyView.setText(item.getBookCurrency() + ResourceUtils.getString(R.string.fy_book_coin));
        // The voucher label shows only when the voucher count parses to a positive number. For
        // example, "5" shows "+5" plus the scroll suffix, while "0" hides the label. The text is
        // set in either case.
        viewHolder.bookVoucherView.setVisibility(NumberUtils.parseInt(item.getBookVoucher()) > 0 ? View.VISIBLE : View.GONE);
        viewHolder.bookVoucherView.setText("+" + item.getBookVoucher() + ResourceUtils.getString(R.string.fy_book_scroll));
        // The welfare badge is hidden when its description is empty.
        viewHolder.welfareView.setVisibility(StringUtils.isEmpty(item.getRechargewelfare()) ? View.GONE : View.VISIBLE);
        viewHolder.welfareView.setText(item.getRechargewelfare());
        return convertView;
    }

    /**
     * Caches the row's child views so that each bind avoids findViewById.
     */
    public class ViewHolder {
        RelativeLayout itemLayout;
        TextView priceView;
        TextView bookCurrencyView;
        TextView bookVoucherView;
        TextView welfareView;
    }
}
