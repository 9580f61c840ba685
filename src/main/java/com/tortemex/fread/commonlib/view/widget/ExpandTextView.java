/*
 * Shows a text collapsed to a set number of lines with a trailing ellipsis, plus an external
 * ImageView that toggles between collapsed and full text. setTextStr sets the full text, then a
 * one-shot pre-draw listener checks the laid-out line count and either truncates the text or hides
 * the button; the button's click flips the expanded flag and calls setTextStr again.
 * setExpandButton hides the button, so a button attached after setTextStr stays hidden until the
 * next setTextStr.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.framework.utils.StringUtils;

/**
 * 可以展示隐藏的TextView
 */
public class ExpandTextView extends AppCompatTextView {
    private int collapsedLines = 3; // 默认收缩行数为3
    private boolean expanded = false; // 是否展开
    private String fullText = ""; // 全部文本
    private ImageView expandButton;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init() {
    }

    public void setTextStr(String text) {
        // Empty input returns early and keeps the previous text and fullText.
        if (StringUtils.isEmpty(text)){
            return;
        }

        fullText = text;
        this.setText(text);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 文本太长时，使用TextView.getLineCount计算的行数不准确，原因是此时还未绘制
                // 所以要在OnPreDrawListener()中获取行数
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (getLineCount() > collapsedLines) {
                    if (!expanded) { // 收缩状态
                        ExpandTextView.this.setExpandBtnVisiable(View.VISIBLE); // 设置按钮可见

                        // 获取到截取收缩文本的处理位置
                        int lineEndIndex = getLayout().getLineEnd(collapsedLines - 1);
                        String text = getText().subSequence(0, lineEndIndex - 2) + "...";
                        setText(text);
                    }
                } else { // 不超过收缩行数的文本，不需要按钮
                    ExpandTextView.this.setExpandBtnVisiable(View.GONE); // 隐藏按钮
                }
                return true;
            }
        });
    }

    /**
     * 设置展开的按钮
     * @param btn 按钮ImageView控件
     * @param showResId 展开的按钮图标
     * @param hideResId 收缩的按钮图标
     */
    public void setExpandButton( ImageView btn, final int showResId, final int hideResId) {
        this.expandButton = btn;

        if (btn == null) {
            return;
        }

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,ExpandTextView.class);
                ExpandTextView.this.setIsExpand(!expanded);
                // The icon is chosen after the flag flips, so showResId appears while expanded and
                // hideResId while collapsed.
                expandButton.setImageResource(expanded ? showResId : hideResId);
                // Re-running setTextStr restores the full text; when collapsing, the new pre-draw
                // pass truncates it again.
                ExpandTextView.this.setTextStr(fullText);
            }
        });

        setExpandBtnVisiable(View.GONE);
    }

    /**
     * These overrides only read and store the collapse count; the TextView's own line limit is
     * left unchanged, so collapsing comes from cutting the text, not from a max-lines limit.
     */
    @Override
    public int getMaxLines() {
        return collapsedLines;
    }

    @Override
    public void setMaxLines(int maxLine) {
        collapsedLines = maxLine;
    }

    /**
     * 设置是否展开
     * @param isExpand 是否展开
     */
    public void setIsExpand(boolean isExpand) {this.expanded = isExpand;}

    private void setExpandBtnVisiable(int visibility) {
        if (this.expandButton != null) {
            this.expandButton.setVisibility(visibility);
        }
    }
}
