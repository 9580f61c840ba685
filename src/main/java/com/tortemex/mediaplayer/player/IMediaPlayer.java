/*
 * Declares the player that the audiobook engine controls: it takes a source URL, prepares it
 * asynchronously, controls playback, seeking and speed, and releases it when done. Three listener
 * types report back, and each one is handed the player that raised it.
 */
package com.tortemex.mediaplayer.player;

/**
 * The audio player the audiobook engine drives. Positions and durations are in seconds, as the
 * server gives a chapter's duration; seekTo takes milliseconds. Listeners are called on the main
 * thread.
 */
public interface IMediaPlayer {

    void setDataSource(String url) throws Exception;

    void setAudioStreamType(int streamType);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    /**
     * Positions and durations come in seconds but seeking takes milliseconds, so a position of 90
     * seconds is sought as 90000.
     */
    void seekTo(long msec);

    void setSpeed(float speed);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPlayEndListener(OnPlayEndListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** The natural end of the source. */
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** Playback stopped by an error of the source. */
    interface OnPlayEndListener {
        /**
         * This type has a default body and no abstract method, so it is not a functional interface
         * and cannot be given as a lambda. An implementer that overrides nothing ignores the error
         * code.
         */
        default void onPlayEnd(IMediaPlayer mp, int what) {
        }
    }
}
