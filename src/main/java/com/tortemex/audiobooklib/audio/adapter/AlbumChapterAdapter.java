/*
 * Turns chapter beans of an album into list rows. Each bind shows or hides an animated playing
 * marker and colours the name red for the playing chapter. It also shows a lock for unpaid VIP
 * chapters and fills in the duration and a reformatted creation date. The base adapter holds the
 * list that is drawn and counted, while setData also mirrors each new list into chapters so
 * getChapters can hand it out. The base class's holder callbacks simply forward to createHolder
 * and bindItem, casting the item to BookDirectoryBean.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.util.DateUtils;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.audiobooklib.util.ProcessUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumChapterAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    /**
     * A separate copy of the data list that is refilled on every setData. getChapters returns
     * this list itself.
     */
    protected List<BookDirectoryBean> chapters;
    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommonViewHolder) holder, (BookDirectoryBean) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * chapters starts empty even when list is not. It is filled only by setData, so getChapters
     * returns an empty list until setData has run.
     */
    public AlbumChapterAdapter(List<BookDirectoryBean> list, Context context) {
        super(list);
        this.context = context;
        chapters = new ArrayList<>();

    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever viewType is.
        View itemView = View.inflate(context, R.layout.item_album_chaptdr_list, null);
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, BookDirectoryBean item, int position) {
        holder.setVisible(R.id.iv_playing, item.isPLaying);
        // The drawable of iv_playing must be an AnimationDrawable or this cast fails. Both start
        // and stop are needed because rows are reused, and a row that last showed the playing
        // chapter would otherwise keep animating.
        AnimationDrawable ad = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_playing)).getDrawable();
        if (ad != null) {
            if (item.isPLaying) {
                ad.start();
            } else {
                ad.stop();
            }
        }

        holder.setText(R.id.tv_chapter_name, StringUtils.isEmpty(item.getChapterName()) ? "" : item.getChapterName());
        ((TextView) holder.getView(R.id.tv_chapter_name))
                .setTextColor(context.getResources().getColor(item.isPLaying ? R.color.cFF3D3D : R.color.c22293E));

        // INVISIBLE rather than GONE keeps the lock's space, so rows keep the same layout whether
        // or not the chapter is locked.
        if (item.getIsVipChapter() && !item.getIsPay()) {
            holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ImageUtils.setDrawable((ImageView) holder.getView(R.id.iv_lock), context.getResources().getDrawable(R.mipmap.ic_lock));
        holder.setText(R.id.tv_total_time, ProcessUtils.formatTime(item.getDuration()));
        // Cleared first, so a reused row shows no other chapter's date when createTime is empty.
        holder.setText(R.id.tv_update_time, "");
        if (!StringUtils.isEmpty(item.getCreateTime())) {
            String dateString = item.getCreateTime();
            // createTime must be in yyyy-MM-dd HH:mm:ss form. A value that fails to parse is only
            // logged, and tv_update_time stays empty for this row.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = inputFormat.parse(dateString);
                String realDate = DateUtils.formatDate(date, context);
                holder.setText(R.id.tv_update_time, StringUtils.isEmpty(realDate) ? "" : realDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the base class's list, not chapters.
        return getDataList().size();
    }

    @Override
    public void setData(List list) {
        // The base list is set first. A null list clears chapters instead of reaching addAll.
        super.setData(list);
        if (list == null) {
            chapters.clear();
        } else {
            chapters.clear();
            chapters.addAll(list);
        }
    }

    public List<BookDirectoryBean> getChapters() {
        return chapters;
    }
}
