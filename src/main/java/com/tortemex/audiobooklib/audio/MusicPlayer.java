/*
 * Playback contract. A chapter list and current book are set first. Play, chapter moves, seeking,
 * speed and the sleep timer then act on that state, and registered PlaybackCallbacks hear the
 * results. Navigation is split into hasNext and hasPrevious queries and the moves that return a
 * chapter.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

/**
 * The player as MusicService offers it and MusicServiceClient forwards it, each call made on
 * AudioPlayerManager.
 */
public interface MusicPlayer {

    void setDirectoryList(List<BookDirectoryBean> list);

    List<BookDirectoryBean> getDirectoryList();

    List<TimeEntry> getTimeEntries();

    void setTimingEntry(TimeEntry entry, boolean custom);

    int getTimerMode();

    long getTimerRemaining();

    void cycleSpeed();

    float getSpeed();

    boolean play();

    boolean playChapter(BookDirectoryBean chapter);

    boolean hasNext(boolean isForce);

    boolean hasPrevious(boolean isForce);

    BookDirectoryBean previousChapter();

    BookDirectoryBean nextChapter(boolean isAutoComplete);

    boolean pausePlayback();

    int getPlayState();

    long getDuration();

    long getProgress();

    void setCurrentBook(BookIBean book);

    BookIBean getCurrentBook();

    BookDirectoryBean getCurrentChapter(Context context);

    boolean seekTo(long position);

    /**
     * unregisterCallback takes the same instance that was registered; a page that registered one
     * should remove it before it goes away.
     */
    void registerCallback(PlaybackCallback callback);

    void unregisterCallback(PlaybackCallback callback);

    void refreshPlayer();

    /**
     * The engine's events, as AudioPlayerManager dispatches them. Play states: 0 preparing,
     * 1 started, 2 resumed, 3 paused, stopped or failed. Times are in seconds.
     */
    interface PlaybackCallback {

        void onPlayStateChanged(BookDirectoryBean chapter, int state);

        /** The end of the list (null) or of a chapter. */
        void onPlayEnd(BookDirectoryBean chapter);

        /** The previous chapter became current. */
        void onChapterChanged(BookDirectoryBean chapter);

        /** A chosen or the next chapter became current. */
        void onChapterSelected(BookDirectoryBean chapter);

        /**
         * Has an empty default body, so only implementers that show previous and next controls
         * need to override it.
         */
        default void onNavigation(boolean hasPrevious, boolean hasNext) {
        }

        /** The sleep timer's time left, and whether it ran out. */
        void onProgress(long remain, boolean isEnd);

        /**
         * Both values are in seconds; progress 90 of duration 300 means 30 percent played.
         */
        void onDurationProgress(long progress, long duration);

        void onSpeedChanged(float speed);
    }
}
