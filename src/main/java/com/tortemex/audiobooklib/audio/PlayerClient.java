/*
 * Page-side player: calls made through it reach the service only after bindService has completed,
 * which onConnected signals, and unbindService ends the link.
 */
package com.tortemex.audiobooklib.audio;

/**
 * A page's handle on MusicService: binds to it and forwards the player calls.
 */
public interface PlayerClient extends MusicPlayer {

    void bindService();

    void unbindService();

    void setCallback(ClientCallback callback);

    interface ClientCallback {
        /** The service is bound; player calls now reach it. */
        void onConnected();
    }
}
