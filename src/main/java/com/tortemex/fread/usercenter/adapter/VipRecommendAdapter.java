/*
 * Shows recommended books for VIP users in a RecyclerView as a cover, a title and an author. The
 * base adapter keeps the data list and calls the create and bind overrides, which forward to
 * createRecommendHolder and bindRecommend. bindRecommend passes the cover URL, the book's scheme
 * and a fixed exposure tag to the image loader.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RecommendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP尊享书籍列表adapter
 */
public class VipRecommendAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<RecommendBean.RecommendListBean> recommendList;

    /**
     * 构造.
     *
     * @param dataList 列表数据.
     * @param context  上下文
     */
    public VipRecommendAdapter(List<RecommendBean.RecommendListBean> dataList, Context context) {
        super(dataList);
        this.context = context;
        recommendList = new ArrayList<>();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object model, int position) {
        // The base adapter passes the raw list element. It must be a
        // RecommendBean.RecommendListBean and the holder a CommonViewHolder, or the casts fail.
        bindRecommend((CommonViewHolder) holder, (RecommendBean.RecommendListBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder.
     *
     * @param parent   parent
     * @param viewType viewType
     * @return holder
     */
    public CommonViewHolder createRecommendHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the RecyclerView does not apply the layout
        // root's own layout attributes.
        View itemView = View.inflate(context, R.layout.item_vip_recommend_list, null);
        return new CommonViewHolder(itemView);
    }

    /**
     * 绑定数据.
     *
     * @param holder holder.
     * @param model  数据.
     */
    public void bindRecommend(CommonViewHolder holder, RecommendBean.RecommendListBean model, int position) {
        // A null element leaves a recycled row unchanged. A null cover URL is replaced with an
        // empty string before loading, and an empty title or author shows the no-data placeholder
        // instead.
        if (model != null) {
            //图书封面
            ImageUtils.loadExposeImage((ImageView) holder.getView(R.id.iv_book_image), model.getCoverImage() == null ? "" : model.getCoverImage(),
                    3, R.mipmap.fy_big_book_default_icon,
                    "IF_BOOK_STORE_V_ITEM_EXPOSE", model.getScheme());
            //名字
            holder.setText(R.id.tv_book_name, StringUtils.isEmpty(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
            //作者
            holder.setText(R.id.tv_book_author, StringUtils.isEmpty(model.getAuthor()) ? context.getString(R.string.string_no_data) : model.getAuthor());
        }
    }
}
