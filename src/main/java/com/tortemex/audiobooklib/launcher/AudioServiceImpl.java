/*
 * Routes the router's audio service calls. One opens the VIP audiobook list through the
 * bookstore's launcher. The other opens the player through this part's openPlayDetailDefault.
 */
package com.tortemex.audiobooklib.launcher;

import android.content.Context;

import com.tortemex.android.routerlib.service.AudioService;

/** The audiobook part's entry for the other parts: the VIP audiobook list and the player. */
public class AudioServiceImpl implements AudioService {

    @Override
    public void startAudioActivity(Context context) {
        com.tortemex.fread.bookstore.navigation.ActivityLauncher.startVipAudioBook(context);
    }

    @Override
    public void openPlayer(Context context) {
        ActivityLauncher.openPlayDetailDefault(context);
    }
}
