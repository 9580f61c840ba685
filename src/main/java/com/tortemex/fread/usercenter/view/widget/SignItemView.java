/*
 * A single day cell of a sign-in strip. It inflates its own layout and, from a WeekInfo, picks a
 * background image and decides whether to show the score text and the add icon. A local status of
 * 1 takes priority over the server status and gives the today look with the add icon. A null
 * WeekInfo leaves the cell unchanged.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.WeekInfo;

public class SignItemView extends FrameLayout {

    private FrameLayout itemLayout;
    private TextView weekNameView;
    private TextView scoreView;
    private ImageView addIcon;

    public SignItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SignItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflating with this as the root attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_view_layout, this);
        itemLayout = view.findViewById(R.id.fl_sign_item);
        weekNameView = view.findViewById(R.id.tv_week_name);
        scoreView = view.findViewById(R.id.tv_sign_score);
        addIcon = view.findViewById(R.id.iv_sign_add);
    }

    public void setWeekInfo(WeekInfo weekInfo) {
        if (weekInfo == null) return;
        weekNameView.setText(weekInfo.getTitle());
        if (weekInfo.getLocalStatus() == 1) {
            itemLayout.setBackgroundResource(R.mipmap.sign_today);
            scoreView.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
            return;
        }
        // Cases 1 and 2 look the same. A status outside 0 to 4 changes only the title, so the cell
        // keeps the background and visibilities left by an earlier call.
        switch (weekInfo.getStatus()) {
            case 0:
                itemLayout.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(GONE);
                break;
            case 1:
                itemLayout.setBackgroundResource(R.mipmap.sign_quan);
                scoreView.setVisibility(VISIBLE);
                scoreView.setText(weekInfo.getSubtitle() + "");
                addIcon.setVisibility(GONE);
                break;
            case 2:
                itemLayout.setBackgroundResource(R.mipmap.sign_quan);
                scoreView.setVisibility(VISIBLE);
                scoreView.setText(weekInfo.getSubtitle() + "");
                addIcon.setVisibility(GONE);
                break;
            // Status 3 differs from status 0 only in showing the add icon.
            case 3:
                itemLayout.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(VISIBLE);
                break;
            // Status 4 uses the today background but, unlike local status 1, hides the add icon.
            case 4:
                itemLayout.setBackgroundResource(R.mipmap.sign_today);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(GONE);
                break;
        }
    }
}
