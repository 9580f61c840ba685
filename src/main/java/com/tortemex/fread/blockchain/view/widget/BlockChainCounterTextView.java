package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melrevia.common.view.counter.OnTickListener;

/** The "get code" text button: after startCount it is disabled and counts 60 seconds down. */
public class BlockChainCounterTextView extends AppCompatTextView {

    private static final int COUNT_SECONDS = 60;

    private OnTickListener listener;
    private CountDownTimer timer;

    public BlockChainCounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTickListener(OnTickListener listener) {
        this.listener = listener;
    }

    public void startCount() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        if (listener != null) {
            listener.onStart(COUNT_SECONDS);
        }
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick((int) Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
