/*
 * Shows a book's chapter list and turns row taps into listener calls. bindItem draws the playing
 * marker, name colour and lock, tags each row with its position, and registers the adapter as that
 * row's click listener. onClick reads the tag back and sends taps on unpaid VIP chapters to
 * onLockedChapterClick. For other chapters it calls onChapterSelected, then marks only the tapped
 * chapter as playing and redraws the whole list.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.StringUtils;

import java.util.List;

@Instrumented
public class ChapterListAdapter extends BaseRefreshLayoutRecyclerViewAdapter implements View.OnClickListener {
    private Context context;
    public ChapterListener listener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommonViewHolder) holder, (BookDirectoryBean) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChapterListAdapter(List<BookDirectoryBean> list, Context context) {
        super(list);
        this.context = context;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_chaptdr_list, null);
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, BookDirectoryBean item, int position) {
        holder.setVisible(R.id.iv_playing, item.isPLaying);
        // The cast needs an AnimationDrawable on iv_playing. Explicit start and stop keep a reused
        // row from animating for a chapter that isn't playing.
        AnimationDrawable ad = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_playing)).getDrawable();
        if (ad != null) {
            if (item.isPLaying) {
                ad.start();
            } else {
                ad.stop();
            }
        }
        ((TextView) holder.getView(R.id.tv_chapter_name)).setText(item.isPLaying ? StringUtils.formatText(context, 20, StringUtils.isEmpty(item.getChapterName()) ? "" : item.getChapterName()) : StringUtils.isEmpty(item.getChapterName()) ? "" : item.getChapterName());
        ((TextView) holder.getView(R.id.tv_chapter_name))
                .setTextColor(context.getResources().getColor(item.isPLaying ? R.color.cFF3D3D : R.color.c22293E));
        if (item.getIsVipChapter() && !item.getIsPay()) {
            holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ImageUtils.setDrawable((ImageView) holder.getView(R.id.iv_lock), context.getResources().getDrawable(R.mipmap.ic_lock));
        // onClick uses this position tag to find the bean, so it is set again on every bind.
        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to CrashTrail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v, ChapterListAdapter.class);
        if (v.getId() == R.id.rl_item) {
            int posotion = (int) v.getTag();
            BookDirectoryBean bean = (BookDirectoryBean) getItem(posotion);
            // With no listener the tap is dropped, and the playing flags stay unchanged.
            if (listener == null) {
                return;
            }
            if (bean.getIsVipChapter() && !bean.getIsPay()) {
                listener.onLockedChapterClick(posotion, bean);
            } else {
                listener.onChapterSelected(posotion, bean);
                // Exactly one row ends up playing. Tapping row 3 sets isPLaying true at index 3
                // and false everywhere else, and notifyDataSetChanged rebinds all rows so markers
                // and colours follow.
                for (int i = 0; i < getDataList().size(); i++) {
                    ((BookDirectoryBean) getDataList().get(i)).isPLaying = posotion == i;
                }
                notifyDataSetChanged();
            }
        }

    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for chapter taps; both receive the tapped position and its bean.
     */
    public interface ChapterListener {
        void onChapterSelected(int posotion, BookDirectoryBean bean);

        void onLockedChapterClick(int posotion, BookDirectoryBean bean);
    }
}
