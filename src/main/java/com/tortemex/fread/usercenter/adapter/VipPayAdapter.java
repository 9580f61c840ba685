/*
 * Shows up to eight VIP payment plans in a RecyclerView and lets the user pick one. The base
 * adapter owns the data list and calls onCreateItemViewHolder and onBindItemViewHolder, which
 * forward to createPayHolder and bindPayItem. Each bound row stores its position as a tag. onClick
 * reads that tag back, marks only that plan checked, rebinds all rows and reports the choice to
 * the listener. The aliPayMode flag decides which payment flag on a plan makes it selectable, and
 * setAliPayMode rebinds the rows so they re-evaluate.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP支付列表adapter
 */
@Instrumented
public class VipPayAdapter extends BaseRefreshLayoutRecyclerViewAdapter implements View.OnClickListener {

    private Context context;
    protected List<VipEquityBean.PayListBean> payList;
    private OnPayItemClickListener listener;
    /**
     * When true, an unchecked row is usable if the plan's Alipay flag is set; when false, its
     * WeChat Pay flag decides.
     */
    private boolean aliPayMode;

    /**
     * 构造.
     *
     * @param dataList 列表数据.
     * @param context  上下文
     * @param payMode  支付模式
     */
    public VipPayAdapter(List<VipEquityBean.PayListBean> dataList, Context context, boolean payMode) {
        super(dataList);
        this.context = context;
        payList = new ArrayList<>();
        this.aliPayMode = payMode;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object model, int position) {
        // The base adapter passes the raw list element. It must be a PayListBean and the holder a
        // CommonViewHolder, or the casts fail.
        bindPayItem((CommonViewHolder) holder, (VipEquityBean.PayListBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createPayHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder.
     *
     * @param parent   parent
     * @param viewType viewType
     * @return holder
     */
    public CommonViewHolder createPayHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the RecyclerView does not apply the layout
        // root's own layout attributes.
        View itemView = View.inflate(context, R.layout.item_vip_pay, null);
        return new CommonViewHolder(itemView);
    }

    /**
     * 绑定数据.
     *
     * @param holder holder.
     * @param model  数据.
     */
    public void bindPayItem(CommonViewHolder holder, VipEquityBean.PayListBean model, int position) {
        //布局
        RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_item);
        //标题
        holder.setText(R.id.tv_month, StringUtils.isEmpty(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
        //价格
        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        // The font is read from the app assets on every bind, so the file must be present there.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ariblk.ttf");
        // The price is cast to int, which drops any fraction. A price of 19.9 shows as the
        // currency string followed by 19.
        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.RMB) + (int) model.getPrice());
        // Only the first character is shrunk to 75% size. That character is the currency sign when
        // R.string.RMB is a single character.
        ssb.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setTypeface(typeface);
        tvPrice.setText(ssb);
        //赠送
        holder.getView(R.id.tv_give).setVisibility(StringUtils.isEmpty(model.getSubTitle()) ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tv_give, StringUtils.isEmpty(model.getSubTitle()) ? context.getString(R.string.string_no_data) : model.getSubTitle());

        // There are three styles. Checked wins regardless of payment mode; otherwise the row is
        // usable if it supports the current mode, and disabled if not. Every branch sets the same
        // attributes, so a recycled row never keeps a previous row's look.
        if (model.isChecked) { //选中状态
            holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_select_pay_list);
            rlItem.setEnabled(true);
            holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else if ((aliPayMode && model.getAliPay()) || (!aliPayMode && model.getWechatPay())) { //可用的
            holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_normal_pay_list);
            rlItem.setEnabled(true);
            holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else { //不可用的
            holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_disable_pay_list);
            // A disabled row does not deliver clicks, so a plan that does not support the current
            // payment mode cannot be chosen.
            rlItem.setEnabled(false);
            holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_D8D0C3));
            holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_D8D0C3));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg_disable);
            holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.color_FFDAD7));
        }

        // The tag is refreshed on every bind because holders are recycled. onClick relies on it
        // holding this row's position as an Integer.
        holder.getView(R.id.rl_item).setTag(position);
        holder.setOnClickListener(R.id.rl_item, this);
    }

    @Override
    public void onClick(View v) {
        // Records the click with the monitoring agent before handling it.
        CrashTrail.getInstance().onClickEventEnter(v, VipPayAdapter.class);
        if (v.getId() == R.id.rl_item) {
            int position = (Integer) v.getTag();
            // With a single plan, a click changes nothing and the listener is not told.
            if (getDataList().size() == 1) {
                return;
            }
            // Only the clicked index becomes checked and all others are cleared. For example,
            // clicking index 2 of four plans leaves only plan 2 checked.
            for (int i = 0; i < getDataList().size(); i++) {
                ((VipEquityBean.PayListBean) getDataList().get(i)).isChecked = position == i;
            }
            // Rebinds every row so the checked style moves to the new choice before the listener
            // runs.
            notifyDataSetChanged();

            if (listener != null) {
                listener.onPayItemSelected(position, (VipEquityBean.PayListBean) getDataList().get(position));
            }
        }
    }


    /**
     * 选择支付模式
     *
     * @param payMode 支付模式
     */
    public void setAliPayMode(boolean payMode) {
        // A rebind is needed so the usable and disabled styles follow the new mode.
        this.aliPayMode = payMode;
        notifyDataSetChanged();
    }

    //点击回调
    public interface OnPayItemClickListener {
        /**
         * Called after the new selection has been written into the data list.
         */
        void onPayItemSelected(int position, VipEquityBean.PayListBean payListBean);
    }

    public void setOnPayItemClickListener(OnPayItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (getDataList() == null) {
            return 0;
        } else {
            // Caps the visible rows at eight. Ten plans show eight rows; three plans show three.
            return getDataList().size() <= 8 ? getDataList().size() : 8;
        }
    }
}
