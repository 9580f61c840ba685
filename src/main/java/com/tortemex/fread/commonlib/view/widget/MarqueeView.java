/*
 * Shows one TextView per string in a ViewFlipper, changing every 3 seconds with a 500 ms upward
 * slide. startWithList rebuilds the children on each call, and the click listener is read at tap
 * time, so it may be set before or after.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 头条滚动：一次显示一条文字，每隔3秒向上翻到下一条
 */
public class MarqueeView extends ViewFlipper {

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /**
     * 用新的文字列表替换当前内容并开始滚动；只有一条时不滚动
     */
    public void startWithList(List<String> texts) {
        // Stops flipping and drops the old views and animations first, so a second call starts
        // clean instead of sliding in from the previous list.
        stopFlipping();
        removeAllViews();
        clearAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        for (int i = 0; i < texts.size(); i++) {
            // Copied into a final local so each click reports its own index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#22293E"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one text, no animations are set and flipping never starts, so a single line
        // stays put.
        if (texts.size() > 1) {
            setInAnimation(slide(1f, 0f));
            setOutAnimation(slide(0f, -1f));
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The fractions are of the view's own height: slide(1f, 0f) enters from one full height below,
     * and slide(0f, -1f) leaves one full height upward.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
