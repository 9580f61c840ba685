/*
 * Lays out category chips in a four-column grid and keeps the single-choice state in the beans
 * themselves, through each FYCategoryBean's check flag. The adapter copies the beans it is given
 * into its own list, so the bean objects are shared with the caller while the list is not. getTab
 * scans that list for a checked bean. A tap sets the flag on the tapped bean, clears it on all the
 * others, and rebinds every chip so that colors and backgrounds follow the flags.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories as chips, four a row; a tap checks one and unchecks the others.
 */
public class FYTabLIst extends RecyclerView {

    private final TabAdapter adapter = new TabAdapter();

    public FYTabLIst(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(adapter);
    }

    public TabAdapter getTabAdapter() {
        return adapter;
    }

    /** The id of the checked category; empty when none is checked. */
    public String getTab() {
        // The first checked bean wins. If setData brings several checked beans, the earliest one
        // is reported until a tap clears the rest.
        for (FYCategoryBean bean : adapter.data) {
            if (bean.isCheck()) return bean.getId();
        }
        return "";
    }

    public static class TabAdapter extends Adapter<ViewHolder> {

        private final List<FYCategoryBean> data = new ArrayList<>();

        public void setData(List<FYCategoryBean> beans) {
            data.clear();
            data.addAll(beans);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView chip = new TextView(parent.getContext());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(8, 16, 8, 16);
            chip.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The subclass is empty; it exists because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FYCategoryBean bean = data.get(position);
            TextView chip = (TextView) holder.itemView;
            chip.setText(bean.getName());
            // Selection, background and text color are all set from the flag on every bind,
            // because a recycled chip would otherwise keep the look of the bean it showed before.
            chip.setSelected(bean.isCheck());
            chip.setBackgroundResource(bean.isCheck() ? R.drawable.fy_tab_checked_bg : R.drawable.fy_tab_bg);
            chip.setTextColor(chip.getResources().getColor(bean.isCheck() ? R.color.fy_story_chosen_text : R.color.fy_story_text));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares by reference, so tapping the checked chip keeps it checked; no tap
                    // can uncheck them all.
                    for (FYCategoryBean other : data) other.setCheck(other == bean);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
