/*
 * Shows VIP privileges in a RecyclerView, each as a title and a round icon loaded from a URL. The
 * base adapter keeps the data list and calls the create and bind overrides. These forward to
 * createPrivilegeHolder and bindPrivilege, and an empty title falls back to the no-data string.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP权益列表adapter
 */
public class VipPrivilegeAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<VipEquityBean.PrivilegeListBean> privilegeList;

    /**
     * 构造.
     *
     * @param dataList 列表数据.
     * @param context  上下文
     */
    public VipPrivilegeAdapter(List<VipEquityBean.PrivilegeListBean> dataList, Context context) {
        super(dataList);
        this.context = context;
        privilegeList = new ArrayList<>();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object model, int position) {
        // The base adapter passes the raw list element. It must be a PrivilegeListBean and the
        // holder a CommonViewHolder, or the casts fail.
        bindPrivilege((CommonViewHolder) holder, (VipEquityBean.PrivilegeListBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createPrivilegeHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder.
     *
     * @param parent   parent
     * @param viewType viewType
     * @return holder
     */
    public CommonViewHolder createPrivilegeHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the RecyclerView does not apply the layout
        // root's own layout attributes.
        View itemView = View.inflate(context, R.layout.item_vip_privilege, null);
        return new CommonViewHolder(itemView);
    }

    /**
     * 绑定数据.
     *
     * @param holder holder.
     * @param model  数据.
     */
    public void bindPrivilege(CommonViewHolder holder, VipEquityBean.PrivilegeListBean model, int position) {
        // A null element leaves a recycled row showing whatever it last displayed.
        if (model != null) {
            //标题
            holder.setText(R.id.tv_title, StringUtils.isEmpty(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
            // The icon view in the layout must be a CircleImageView, or the cast fails. The same
            // mipmap is passed for both image resource arguments.
            ImageUtils.loadImage((CircleImageView) holder.getView(R.id.iv_icon), model.getImageUrl(),
                    R.mipmap.ic_pic_bg, R.mipmap.ic_pic_bg);
        }
    }
}
