/*
 * Keeps text on one line by shrinking the font size whenever the text or the view's width changes.
 * The size set at construction is the ceiling, and fitTextToWidth steps down from it one pixel at
 * a time on a private Paint copy, applying only the final size to the view.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 支持自动调整文字内容的TextView,文字内容会自动进行缩放，保持在一行内
 */
public class AutoScaleTextView extends AppCompatTextView {

    /**
     * Never assigned, so it is 0: the shrink floor, and the threshold at or below which the
     * starting size falls back to 48.
     */
    private static float defaultMinTextSize;

    private static float defaultMaxTextSize = 48;

    private Paint paint;
    private float minTextSize;
    private float maxTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.set(this.getPaint());

        // 内容最大，最小字号。
        maxTextSize = this.getTextSize();
        if (maxTextSize <= defaultMinTextSize){
            maxTextSize = defaultMaxTextSize;
        }
        minTextSize = defaultMinTextSize;
    }

    /**
     * 等比例缩放合适的文字大小以适应当前TextView的宽度
     * @param text 要显示的文本内容
     * @param textViewWidth TextView的宽度
     */
    private void fitTextToWidth(String text, int textViewWidth) {
        // Skipped while the width is 0, e.g. text set before the first layout; onSizeChanged
        // repeats the fit once a width exists.
        if (textViewWidth > 0){
            int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxTextSize;
            paint.setTextSize(trySize);
            // Example: ceiling 48 px, available width 200 px, text measuring 300 px at 48; each
            // pass drops 1 px and remeasures until the text fits or the floor is hit.
            while ((trySize > minTextSize) && (paint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                paint.setTextSize(trySize);
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    /**
     * 文字变更时进行适当的文字缩放
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitTextToWidth(text.toString(), this.getWidth());
    }

    /**
     * 控件大小进行变化时进行适当的文字缩放
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextToWidth(this.getText().toString(), w);
        }
    }

}
