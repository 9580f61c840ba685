/*
 * Shows a countdown split into days, hours, minutes and seconds. startCountDown stores the
 * seconds, cancels any running timer, draws the start value and subscribes to an RxJava one-second
 * interval. Each tick, delivered on the main thread, decrements remainingSeconds and redraws,
 * until a tick finds zero and the timer cancels itself. Detaching from the window cancels the
 * timer and records whether it was running, and attaching again restarts it from the remaining
 * seconds.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class CountDownView extends FrameLayout {

    private View rootView;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private long remainingSeconds; // 倒计时剩余的秒数

    public CountDownView(Context context) {
        super(context);
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_count_down_layout, this);
        findViews();
    }

    private void findViews(){
        dayText = rootView.findViewById(R.id.tv_day);
        hourText = rootView.findViewById(R.id.tv_hour);
        minuteText = rootView.findViewById(R.id.tv_minute);
        secondText = rootView.findViewById(R.id.tv_second);
    }


    // 倒计时定时器
    private Disposable timerDisposable;
    // true while a countdown that a detach stopped waits for the view to be attached again
    private boolean stoppedByDetach;

    // 每秒回调 修改剩余的秒数
    public void startCountDown(long seconds){
        this.remainingSeconds = seconds;
        // The old subscription is disposed before a new one is created, so two timers never
        // decrement the same field.
        this.cancelCountDown();
        updateTimeViews();
        // Subscription happens on the io scheduler but ticks are observed on the main thread, so
        // the text views are updated on the UI thread. The first tick comes one second after
        // subscribing.
        timerDisposable = Observable.interval(1L,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    onTick((Long) o);
                }
                public void onTick(Long tick) throws Exception {
                    // Starting at 2 shows 02, then 01 and 00 on the first two ticks, and the third
                    // tick finds zero and disposes the timer.
                    if(remainingSeconds<=0){
                        // 取消倒计时
                        cancelCountDown();
                        return;
                    }

                    // 更新
                    remainingSeconds--;
                    updateTimeViews();
                }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a countdown stopped by a detach goes on from where it stopped
        if (stoppedByDetach) {
            stoppedByDetach = false;
            // This resumes from the value left by the last tick before the detach, and the flag is
            // cleared first so a later attach does not restart it again.
            startCountDown(remainingSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a removed view or a closed screen stops its timer, which would otherwise keep both alive
        stoppedByDetach = timerDisposable != null && !timerDisposable.isDisposed();
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    public void cancelCountDown(){
        if(timerDisposable != null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
    }

    private void updateTimeViews(){
        // 计算 day
        long day = remainingSeconds / (24*60*60);
        long secondsInDay = remainingSeconds % (24*60*60);

        long hour = secondsInDay / (60*60);
        long secondsInHour = secondsInDay % (60*60);

        long minute = secondsInHour / 60;
        long second = secondsInHour % 60;

        // Single digits get a leading zero, so 1 shows as "01". Values of 10 or more are shown
        // unchanged, so 100 days show three digits.
        dayText.setText(day >= 10 ? day + "" : "0" + day);
        hourText.setText(hour >= 10 ? hour + "" : "0" + hour);
        minuteText.setText(minute >= 10 ? minute + "" : "0" + minute);
        secondText.setText(second >= 10 ? second + "" : "0" + second);
    }
}
