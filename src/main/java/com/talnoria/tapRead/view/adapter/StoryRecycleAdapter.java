/*
 * Adapts a list of entries to rows built in code: a 36dp avatar on the left and, in a column
 * beside it, the actor's name above either a text bubble or a picture. Each bind shows one of
 * those two views and hides the other, loads the avatar and, for pictures, loads the image. Taps
 * on the avatar go to the actor listener with the entry's actor; taps on the text or picture go to
 * the item listener with the current adapter position.
 */
package com.talnoria.tapRead.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.story.FYActorBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The story's entries as chat lines: the actor's avatar and name, then its text or picture.
 */
public class StoryRecycleAdapter extends RecyclerView.Adapter<StoryRecycleAdapter.Holder> {

    /** A tap on an entry's text or picture. */
    public interface OnStoryItemListener {
        void onItemClick(View view, int position, FYInditeBean bean);
    }

    /**
     * The live list; getItems hands it out, so callers change it directly and must notify the
     * adapter themselves.
     */
    private final List<FYInditeBean> items = new ArrayList<>();
    private OnStoryItemListener itemListener;
    private FYActorBar.ActorBarListener actorListener;

    public List<FYInditeBean> getItems() {
        return items;
    }

    public void setOnItemListener(OnStoryItemListener listener) {
        itemListener = listener;
    }

    public void setActorListener(FYActorBar.ActorBarListener listener) {
        actorListener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    public FYActorBean getActorBean(int position) {
        return items.get(position).getActorBean();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same type; Holder creates the child views and onBindViewHolder fills
        // them.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(24, 12, 24, 12);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final FYInditeBean bean = items.get(position);
        ViewUtils.loadImage(holder.avatar, bean.getActorBean().getAvatar(), R.drawable.fy_actor_avatar_default);
        holder.name.setText(bean.getActorBean().getName());
        // Listeners are set again on every bind because holders are reused, and each listener must
        // capture this bind's bean.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actorListener != null) actorListener.onActorSelected(bean.getActorBean());
            }
        });
        View content;
        if (bean.isIcon()) {
            // Both visibilities are set every time, since a reused holder may last have shown the
            // other kind of entry.
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // A width of 0 means the entry has no size yet. It gets the maximum sizes from the
            // dimens, and these are written into the bean itself, so later binds keep them.
            if (bean.width == 0) {
                bean.width = (int) holder.image.getResources().getDimension(R.dimen.tap_story_max_w_size);
                bean.height = (int) holder.image.getResources().getDimension(R.dimen.tap_story_max_h_size);
            }
            // the loader shows the picture only while the view is still tagged with its address
            holder.image.setTag(bean.getStoryBean().getImg());
            ViewUtils.loadImageFitBean(holder.image, bean.getStoryBean().getImg(), bean);
            content = holder.image;
        } else {
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(bean.getStoryBean().getText());
            content = holder.text;
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so it stays correct after
                // inserts or removals above the row; it is RecyclerView.NO_POSITION if the row is
                // no longer in the adapter.
                if (itemListener != null) itemListener.onItemClick(v, holder.getAdapterPosition(), bean);
            }
        });
    }

    /**
     * Holds the four views a row needs; the constructor builds them into the row it is given.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView text;
        final ImageView image;

        Holder(LinearLayout row) {
            super(row);
            int size = CommonUtils.dpToPx(36);
            avatar = new ImageView(row.getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout column = new LinearLayout(row.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(16, 0, 0, 0);
            row.addView(column);
            name = new TextView(row.getContext());
            name.setTextColor(row.getResources().getColor(R.color.fy_story_hint));
            column.addView(name);
            text = new TextView(row.getContext());
            text.setBackgroundResource(R.drawable.fy_story_bubble_bg);
            text.setTextColor(row.getResources().getColor(R.color.fy_story_text));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(20, 12, 20, 12);
            column.addView(text);
            image = new ImageView(row.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            column.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
