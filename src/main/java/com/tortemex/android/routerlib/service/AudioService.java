package com.tortemex.android.routerlib.service;

import android.content.Context;

/** The audiobook part's entry: opens its VIP audiobooks. */
public interface AudioService {

    void startAudioActivity(Context context);
}
