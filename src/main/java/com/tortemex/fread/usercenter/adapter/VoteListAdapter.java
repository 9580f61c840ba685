/*
 * Lists a user's vote records in a RecyclerView, showing the book name, vote count and vote time
 * for each. Every row except the last has a divider underneath. The base adapter owns the list and
 * calls the create and bind overrides, which forward to createVoteHolder and bindVote.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VoteListsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 列表adapter
 */
public class VoteListAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<VoteListsBean.VoteInfoListBean> voteList;

    /**
     * 构造.
     *
     * @param dataList 列表数据.
     * @param context  上下文
     */
    public VoteListAdapter(List<VoteListsBean.VoteInfoListBean> dataList, Context context) {
        super(dataList);
        this.context = context;
        voteList = new ArrayList<>();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object model, int position) {
        // The base adapter passes the raw list element. It must be a VoteInfoListBean and the
        // holder a CommonViewHolder, or the casts fail.
        bindVote((CommonViewHolder) holder, (VoteListsBean.VoteInfoListBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createVoteHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder.
     *
     * @param parent   parent
     * @param viewType viewType
     * @return holder
     */
    public CommonViewHolder createVoteHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_vote_list, null);
        return new CommonViewHolder(itemView);
    }

    /**
     * 绑定数据.
     *
     * @param holder holder.
     * @param model  数据.
     */
    public void bindVote(CommonViewHolder holder, VoteListsBean.VoteInfoListBean model, int position) {
        // A null element leaves a recycled row unchanged.
        if (model != null) {
            holder.setText(R.id.tv_book_name, StringUtils.isEmpty(model.getBookName()) ? context.getString(R.string.fy_no_data) : model.getBookName());
            // The count is joined directly to the unit string, so a count of 3 shows as 3 followed
            // by that unit.
            holder.setText(R.id.tv_vote_num, model.getVoteCount() + context.getString(R.string.fy_zhang));
            // The time stays empty when the record has none or when it cannot be parsed.
            String time = "";
            if(!StringUtils.isEmpty(model.getVoteTime())){
                String timeStr = model.getVoteTime();
                // The time is parsed and then formatted with the same pattern, so a valid value
                // comes back in that fixed layout. Text the parser cannot read lands in the catch
                // block and shows as empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = null;
                try {
                    d = sdf.parse(timeStr);
                    long mill = d.getTime();
                    time = sdf.format(mill);
                } catch (ParseException e) {
                    e.printStackTrace();
                    time = "";
                }
            }
            holder.setText(R.id.tv_vote_time, time);

            //底部横线
            if (getDataList().size() >= 1 && position != getDataList().size() - 1) {
                holder.setVisible(R.id.v_line, true);
            } else {
                holder.setVisible(R.id.v_line, false);
            }

        }
    }


    @Override
    public int getItemCount() {
        // This requires the base data list to be non-null.
        return getDataList().size();
    }
}
