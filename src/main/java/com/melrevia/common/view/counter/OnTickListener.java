package com.melrevia.common.view.counter;

/** A countdown's start, each second left, and its end. */
public interface OnTickListener {

    void onTick(int seconds);

    void onStart(int seconds);

    void onFinish();
}
