// Stand-in for BGAProgressBar (cn.bingoogolapple.progressbar), which no registry serves: only the members this app calls.
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A plain ProgressBar; the app only finds it by id and casts it. */
public class BGAProgressBar extends ProgressBar {
    public BGAProgressBar(Context context) {
        super(context);
    }

    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGAProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
