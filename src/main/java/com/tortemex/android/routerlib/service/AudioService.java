/*
 * Lets other parts open audiobook screens through Router without depending on the audiobook part
 * directly.
 */
package com.tortemex.android.routerlib.service;

import android.content.Context;

/** The audiobook part's entry: opens its VIP audiobooks, or the player from the mini-player. */
public interface AudioService {

    void startAudioActivity(Context context);

    void openPlayer(Context context);
}
