/*
 * Adapts android.media.MediaPlayer to IMediaPlayer, keeping a prepared flag that guards every call
 * the platform player allows only after preparation. The flag becomes true in the prepared
 * callback and false on stop, reset, release and error. Platform callbacks are passed on with this
 * wrapper as their source. Durations and positions come back in whole seconds, while seekTo passes
 * its argument to the platform as milliseconds.
 */
package com.tortemex.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.PowerManager;

/**
 * IMediaPlayer over android.media.MediaPlayer. Calls made in a state the platform player refuses
 * (pause while preparing, stop before a source) are ignored; the speed is kept and applied when
 * playback runs.
 */
public class AudioMediaPlayer implements IMediaPlayer {

    /**
     * One platform player for the wrapper's whole lifetime; after release it cannot be used again.
     */
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnPlayEndListener playEndListener;
    private boolean prepared;
    private float speed = 1f;

    public AudioMediaPlayer(Context context) {
        // Keeps a partial wake lock while playing, so the CPU keeps running with the screen off;
        // this requires the WAKE_LOCK permission.
        player.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the listener runs, so a listener that calls start at once is not
                // ignored.
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(AudioMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(AudioMediaPlayer.this);
                }
            }
        });
        // An error ends playback without moving on to the next chapter.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing the flag makes start, pause, seekTo and the time getters inert until
                // the player is prepared again. Returning true marks the error as handled, so the
                // platform does not also call the completion listener.
                prepared = false;
                if (playEndListener != null) {
                    playEndListener.onPlayEnd(AudioMediaPlayer.this, what);
                }
                return true;
            }
        });
    }

    @Override
    public void setDataSource(String url) throws Exception {
        player.setDataSource(url);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        // A start that arrives before preparation finishes is dropped, not queued; it has to be
        // called again, for example from the prepared listener.
        if (!prepared) {
            return;
        }
        player.start();
        // The stored speed is reapplied on every start, so a speed chosen while paused takes
        // effect here.
        applySpeed();
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            // A stopped platform player must be prepared again before it can play, which the
            // cleared flag reflects.
            prepared = false;
        }
    }

    @Override
    public void reset() {
        prepared = false;
        // Returns the platform player to idle; setDataSource and prepareAsync must run again
        // before playback.
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public long getDuration() {
        // Example: a 125400 ms track gives 125. Before preparation, both this getter and the
        // position getter give 0.
        return prepared ? player.getDuration() / 1000 : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public void seekTo(long msec) {
        if (prepared) {
            // The long is narrowed to int, which holds positions up to about 24.8 days in
            // milliseconds.
            player.seekTo((int) msec);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // While paused or unprepared the speed is only stored, and the next start applies it.
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // PlaybackParams exists only from API 23 (M); on older versions the speed has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPlayEndListener(OnPlayEndListener listener) {
        playEndListener = listener;
    }
}
