/*
 * Drives audiobook chapter playback through one shared AudioMediaPlayer. It keeps an ordered
 * chapter list, a current index and the paused and playState flags, which every public method
 * reads and updates. play() either resumes a paused player or resets the player and prepares the
 * current chapter's URL asynchronously; an unpaid VIP chapter goes to the purchase flow, or to a
 * login event if the user is not logged in. Navigation methods move currentIndex and call play(),
 * and onCompletion advances on its own unless the user switched chapters or a sleep timer stops
 * playback. A Handler tick every second reports progress and timer state to the registered
 * PlaybackCallback listeners.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicPlayer.PlaybackCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.bookview.shelf.ShelfHistoryManager;
import com.tortemex.fread.commonlib.database.dao.AudioBookCacheStore;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mediaplayer.player.AudioMediaPlayer;
import com.tortemex.mediaplayer.player.IMediaPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体播放器
 */

public class AudioPlayerManager implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPlayEndListener {

    /**
     * release() sets this to null, and the getters guard against that by returning 0.
     */
    private AudioMediaPlayer player;               // 播放器对象
    BookIBean book;                // 数据源
    /**
     * True after pause() from state 1 or 2, or after seekTo when previousIndex equals
     * currentIndex; play() then calls start() instead of loading the data source again.
     */
    private boolean paused;                     // 播放标志
    private List<BookDirectoryBean> chapters = new ArrayList<>();  // 音频数据源
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager;
     * release() clears it so the next getInstance builds a new one.
     */
    private static volatile AudioPlayerManager instance;         // 播放单例
    private Context context;                    // 上下文
    private List<PlaybackCallback> callbacks = new ArrayList<>(2);     // 回调

    /**
     * Index into chapters; getCurrentChapter returns null whenever it falls outside the list.
     */
    private int currentIndex = 0;                                   // 当前操作音频序号
    /**
     * -1 means no earlier chapter; seekTo compares it with currentIndex.
     */
    private int previousIndex = -1;                                 // 记录上一首结束播放的状态
    /**
     * Set by selection and navigation and cleared in onPrepared; onCompletion advances
     * automatically only while this is false.
     */
    private boolean userSwitched=false;                      // 手动切换章节，但是没有播放完成

    private float speed = 1f;                   // 当前播放速度
    private boolean saveProgressEnabled = true;             // 保存阅读进度
    /**
     * Values written in this class: 0 while a chapter loads or is being bought, 1 once onPrepared
     * starts playback, 2 after a resume, and 3 when paused, failed or ended. Starts at 3.
     */
    private int playState = 3;        // 播放状态
    /**
     * Chapter left behind by the last index change; onPrepared clears its isPLaying and isPrepared
     * flags once the new chapter is running.
     */
    private BookDirectoryBean previousChapter;

    // 构造
    public AudioPlayerManager(Context context) {
        this.context = context;
        player = new AudioMediaPlayer(context);
        player.setOnPlayEndListener(this);
        player.setOnCompletionListener(this);
    }


    /**
     * 获取播放器单例
     *
     * @return
     */
    public static AudioPlayerManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from each building one. Only the first caller's context is kept.
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 赋值音频数据源
     *
     * @param list
     */
    public void setChapters(List<BookDirectoryBean> list) {
        LogUtils.debug("-----Player", "设置了数据");
        // Both branches clear and refill the same list instance instead of replacing it.
        if (list == null) {
            chapters.clear();
        } else {
            chapters.clear();
            chapters.addAll(list);
        }

        // The speed and timer option lists are built lazily on the first data set; the timer
        // labels need context strings.
        if (speeds == null || speeds.isEmpty()) {
            this.initSpeeds();
        }

        if (timerOptions == null || timerOptions.isEmpty()) {
            this.initTimerOptions();
        }
    }

    public List< BookDirectoryBean> getChapters() {
        return chapters;
    }

    /**
     * 设置播放速度
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        // Kept so that onPrepared can apply it again to each newly prepared chapter.
        player.setSpeed(speed);
    }

    /**
     * 开始播放
     *
     * @return
     */
    public boolean play() {
        // Saves the position of whatever chapter is current before resuming or switching.
        saveProgress();
        // Resuming keeps the loaded source, but the tick must be restarted: the handler
        // reschedules only while isPlaying, so the chain stopped at pause.
        if (paused) {
            LogUtils.debug("-----play", "继续播放");
            player.start();
            // 继续播放时 即需要移除并重新添加进度handler
            this.scheduleProgressUpdate();
            playState = 2;
            dispatchPlayState(getCurrentChapter(context), playState);
            return true;
        }

        // An index out of range returns false without touching the player.
        if (chapters == null || currentIndex < 0 || currentIndex >= chapters.size()) {
            return false;
        }

        //获取选中的音频对象
        final BookDirectoryBean chapter = getCurrentChapter(context);

        // State 0 is announced before the load so that listeners can show a loading state.
        playState = 0;
        dispatchPlayState(chapter, playState);

        // Free chapters and paid VIP chapters play; any other chapter goes to the purchase branch.
        if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
            try {
                // Drops pending ticks so that the old chapter's position is not reported while the
                // new one loads.
                if (progressHandler != null) {
                    progressHandler.removeCallbacksAndMessages(null);
                }
                player.reset();
                player.setDataSource(chapter.getUrl());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once, so play() returns true before sound starts; start
                // happens in the listener below.
                player.prepareAsync();

                player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        LogUtils.debug("-----play", "初始播放");
                        player.start();

                        //如果存在书籍进度 播放时加载书籍进度
                        BookDirectoryBean current = getCurrentChapter(context);
                        // Stored progress is used once: seek to it, then zero it so that a later
                        // replay starts from the top. seekTo multiplies by 1000, so a stored 90
                        // seeks the player to 90000.
                        if (current != null && current.getProgress() > 0) {
                            seekTo(current.getProgress());
                            current.setProgress(0);
                        }

                        // 设置当前播放速度
                        setSpeed(speed);

                        // Once isPrepared is set, getPosition reads the live player position
                        // instead of the stored progress.
                        chapter.isPrepared = true;
                        paused = false;
                        scheduleProgressUpdate();
                        userSwitched=false;
                        chapter.isPLaying=true;
                        if(previousChapter!=null){
                            previousChapter.isPLaying=false;
                            previousChapter.isPrepared=false;
                        }

                        playState = 1;
                        dispatchPlayState(chapter, playState);
                    }

                });
                return true;
            } catch (Exception e) {
                playState = 3;
                dispatchPlayState(getCurrentChapter(context), playState);
                return false;
            }
        } else {
            // Unpaid VIP chapter: pausing and resetting stops the previous audio. A logged-in user
            // gets the purchase flow in state 0, anyone else gets a NeedLoginEvent; both paths
            // return false.
            pause();
            player.reset();
            if (ApiConfig.isLoggedIn()) {
                playState = 0;
                dispatchPlayState(chapter, playState);
                buyChapter(chapter,currentIndex);
            } else {
                EventBus.getDefault().post(new NeedLoginEvent());
            }

        }
        return false;
    }


    /**
     * 购买章节
     */
    private void buyChapter(BookDirectoryBean mBookPlayBean, int mCurrentIndex) {
        LogUtils.debug("-----Player", "准备去购买");
        // Hands the book, the chapter and its index to BookConstants.buy with BUY_ACTION.
        BookConstants mBookConstants = new BookConstants();
        mBookConstants.buy(BookConstants.BUY_ACTION, false, context, book, mBookPlayBean,mCurrentIndex);
    }

    /**
     * 规划下次开始的时候进度前进一次
     */
    private void scheduleProgressUpdate() {
        // One tick: update the timer, report the position, then queue message 100 one second
        // later. The handler calls back here only while the player is playing, which gives a
        // one-second loop that ends at pause.
        tickTimer(true);
        notifyProgress();
        // Counts 1 to 5 in a cycle: it starts at 5, so the first call resets it to 0 and
        // increments it to 1, and then it goes 2, 3, 4, 5, 1.
        if (tickCount >= 5) {
            tickCount = 0;
        }
        tickCount++;

        // Removing first keeps at most one pending message even when several paths call this.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /**
     * 同步计时器，区分模式
     *
     * @param tick
     */
    private void tickTimer(boolean tick) {
        // Mode 0 reports the end and clears the timer. Mode 1 reports duration minus position,
        // floored at 0: duration 600000 and position 599500 give 500. Mode 2 counts seconds down,
        // subtracting one only when tick is true, and pauses at 0.
        if (selectedTimer == null)
            return;

        switch (selectedTimer.getMode()) {
            case 0:
                dispatchProgress(0, true);
                clearTimer();
                break;
            case 1:
                // Mode 1 recomputes the remaining time from the player each time, so passing
                // tick=false changes nothing here.
                long position = getPosition();
                long remainTime = getDuration() - position;
                selectedTimer.setTime(remainTime < 0 ? 0 : remainTime);
                dispatchProgress(selectedTimer.getTime(), selectedTimer.getTime() <= 0);
                break;
            case 2:
                dispatchProgress(selectedTimer.getTime(), selectedTimer.getTime() <= 0);
                // The check runs before the decrement, so a timer set to 900 pauses on the tick
                // after it reaches 0, about 900 seconds after it started.
                if (selectedTimer.getTime() <= 0) {
                    pause();
                    clearTimer();
                } else if (tick) {
                    // 借助时钟每秒调用的次数
                    selectedTimer.setTime(selectedTimer.getTime() <= 0 ? 0 : selectedTimer.getTime() - 1);
                }

                break;
        }
    }

    /**
     * 发送进度提示
     */
    private void notifyProgress() {
        // Caps the position at the duration: position 61000 with max 60000 reports 60000.
        long position = getPosition();
        long max = getDuration();
        dispatchDurationProgress(position > max ? max : position, max);
    }


    /**
     * Returns true on every path. With an empty list nothing can be selected, so only userSwitched
     * is set; otherwise it selects, plays and sends onChapterSelected.
     */
    public boolean playChapter(BookDirectoryBean chapter) {
        if (chapters == null || chapters.isEmpty()) {
            // 尝试播放不存在的音频，此时 唯一的操作只能让其在播放列表中中不被标记
            userSwitched = true;
            return true;
        }
        paused = false;
        selectChapter(chapter);
        play();
        dispatchChapterSwitch(chapter);
        return true;
    }

    /**
     * The index must lie inside chapters, because nothing here checks its bounds. When the index
     * changes, the old chapter's isPLaying is cleared and that chapter becomes previousChapter.
     */
    public void playAt(BookDirectoryBean chapter, int index) {
        if (currentIndex != index) {
            LogUtils.debug("----setPlayingCheck", "playnigIndex" + currentIndex);
            previousIndex=currentIndex;
            if(previousIndex>=0){
                previousChapter = chapters.get(previousIndex);
                previousChapter.isPLaying = false;
            }
        }

        currentIndex = index;
        chapters.get(currentIndex).isPLaying = true;
        // The navigation flags are computed again after every index change.
        dispatchNavigation(hasPrevious(true), hasNext(true));
    }

    /**
     * 选中音频
     *
     * @param chapter
     */
    public void selectChapter(BookDirectoryBean chapter) {
        // Matches by chapterId, and the first match wins; if nothing matches, the state is left
        // unchanged. The argument's chapterId must not be null.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapter.getChapterId().equals(chapters.get(i).getChapterId())) {
                if(currentIndex!=i) {
                    previousIndex=currentIndex;
                    if(previousIndex>=0 && previousIndex<chapters.size()){
                        previousChapter = chapters.get(previousIndex);
                        previousChapter.isPLaying = false;
                    }
                }
                currentIndex = i;
                chapters.get(currentIndex).isPLaying = true;
                userSwitched = true;
                paused = false;
                dispatchNavigation(hasPrevious(true), hasNext(true));
                break;
            }
        }
    }

    /**
     * 播放上一首
     *
     * @return
     */
    public BookDirectoryBean previousChapter() {
        // The flags are set before the check, so userSwitched becomes true even at the first
        // chapter, where the method returns null.
        userSwitched = true;
        paused = false;
        if (hasPrevious(true)) {
            BookDirectoryBean chapter = rewindChapter();
            play();
            dispatchChapterChange(chapter);
            return chapter;
        }
        return null;
    }

    /**
     * 播放下一首
     *
     * @return
     */
    public BookDirectoryBean nextChapter(boolean isAutoComplete) {
        // isAutoComplete=false only moves the index and notifies, without playing. The mode-1
        // timer in onCompletion uses this to stop at the chapter boundary.
        userSwitched = true;
        paused = false;
        if (hasNext(true)) {
            BookDirectoryBean chapter = advanceChapter();
            if (isAutoComplete) {
                play();
            }
            dispatchChapterSelected(chapter);
            return chapter;
        }

        return null;
    }

    /**
     * 暂停播放
     *
     * @return
     */
    public boolean pause() {
        // From state 1 or 2 it saves progress and marks paused so that play() resumes. From state
        // 0 paused stays false, so the next play() loads the source again. From state 3 nothing
        // changes, but it still returns true.
        if (player != null) {
            if (getPlayState() == 1 || getPlayState() == 2){
                saveProgress();
                player.pause();
                paused = true;
                playState = 3;
                dispatchPlayState(getCurrentChapter(context), 3);
            }else if( getPlayState() == 0){
                player.pause();
                paused = false;
                playState = 3;
                dispatchPlayState(getCurrentChapter(context), 3);
            }
            return true;
        }
        return false;
    }


    /**
     * 当前播放器播放状态
     */
    public int getPlayState() {
        return playState;
    }


    /**
     * 获取当前音频总时长
     *
     * @return
     */
    public long getDuration() {
        if (player != null) {

            // Uses the chapter's own duration whenever there is a current chapter and asks the
            // player only when there is none; a negative value is floored at 0.
            long time = getCurrentChapter(context) == null ? player.getDuration()
                    : getCurrentChapter(context).getDuration();

            return time >= 0 ? time : 0;
        }
        return 0;
    }

    /**
     * 获取当前播放进度
     * 当前正在播放中的音频可能没有prepared
     *
     * @return
     */
    public long getPosition() {
        if (player != null) {

            // Before the chapter is prepared the player holds no position for it, so the chapter's
            // stored progress is returned instead.
            long position = getCurrentChapter(context) == null || getCurrentChapter(context).isPrepared
                    ? player.getCurrentPosition() : getCurrentChapter(context).getProgress();
            return position >= 0 ? position : 0;
        }
        return 0;
    }

    public void setBook(BookIBean book) {
        this.book = book;
    }

    public BookIBean getBook() {
        return book;
    }

    /**
     * 取得当前音频数据
     *
     * @return
     */
    public BookDirectoryBean getCurrentChapter(Context context) {
        // Only chapters and currentIndex decide the result.
        if (this.chapters != null && this.chapters.size() > 0
                && this.currentIndex >= 0 && this.currentIndex < this.chapters.size()) {
            return this.chapters.get(this.currentIndex);
        }
        return null;
    }

    /**
     * seek到指定位置
     *
     * @param progress
     * @return
     */
    public boolean seekTo(long progress) {
        try {
            // The argument is scaled by 1000 before it reaches the player.
            player.seekTo(progress * 1000);
            // 当第一次拉动进度条时设置暂停
            if (previousIndex == currentIndex) {
                paused = true;
            }
            saveProgress();
            notifyProgress();
            // tick=false refreshes the timer display without spending a countdown second.
            tickTimer(false);
            return true;
        } catch (Exception e) {
        }


        // Reached only when the player throws; the exception is discarded.
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Fills the progress bar to the full duration before deciding what comes next.
        dispatchDurationProgress(getDuration(), getDuration());
        boolean hasNext = hasNext(true);
        // Mode 1 stops after the chapter. On the last chapter it reports the end; otherwise it
        // advances without playing and reports state 3. In both cases the timer is then cleared.
        if (selectedTimer != null && selectedTimer.getMode() == 1) {
            if (!hasNext) {
                //已经没有下一首
                ToastUtils.show(context.getString(R.string.string_last_chapter));
                this.previousIndex = currentIndex;
                paused = false;
                playState = 3;
                dispatchPlayState(getCurrentChapter(context), playState);
                dispatchChapterSwitch(getCurrentChapter(context));
                dispatchPlayEnd(null);
            } else {
                // 已经达到时长
                BookDirectoryBean chapter = nextChapter(false);
                playState = 3;
                dispatchPlayState(chapter, 3);
            }
            dispatchProgress(0, true);
            clearTimer();
        } else {
            // 存在下一首歌曲并且是自己播放完成的 没有手动切换
            if (hasNext && !userSwitched) {
                LogUtils.debug("----Player", "--onCompletion存在下一首歌曲并且是自己播放完成的没有手动切换");
                nextChapter(true);
            } else if (!hasNext) {
                LogUtils.debug("----Player", "--onCompletion已经没有下一首");
                //已经没有下一首
                ToastUtils.show(context.getString(R.string.string_last_chapter));
                this.previousIndex = currentIndex;
                paused = false;
                playState = 3;
                dispatchPlayState(getCurrentChapter(context), playState);
                dispatchChapterSwitch(getCurrentChapter(context));
                dispatchPlayEnd(null);
            }
        }
    }

    /**
     * 是否存在上一首播放数据
     *
     * @return true 存在数据
     */
    public boolean hasPrevious(boolean real) {
        // With real=false only a non-empty list is needed; with real=true, index 0 gives false.
        if (chapters.isEmpty())
            return false;

        return !real || currentIndex - 1 >= 0;
    }

    /**
     * 是否存在下一首播放数据
     *
     * @return true 存在数据
     */
    public boolean hasNext(boolean real) {
        // With real=true, a list of 10 at index 9 gives false.
        if (chapters.isEmpty())
            return false;

        return !real || currentIndex + 1 < chapters.size();
    }

    /**
     * 将前一个播放数据赋值给当前播放数据
     */
    public BookDirectoryBean rewindChapter() {
        // At index 0 this gives -1, so callers check hasPrevious(true) first.
        previousIndex = currentIndex;
        int index = currentIndex - 1;
        if (index <= 0 && (index >= chapters.size())) {
            index = 0;
        }
        playAt(chapters.get(index), index);
        return chapters.get(currentIndex);
    }

    /**
     * 将后一个播放数据赋值给当前播放数据
     */
    public BookDirectoryBean advanceChapter() {
        // Wraps to the start past the end: size 3 at index 2 gives 0. nextChapter checks
        // hasNext(true) first, so only direct callers reach the wrap.
        previousIndex = currentIndex;
        int index = currentIndex + 1;
        if (index >= chapters.size()) {
            index = 0;
        }
        playAt(chapters.get(index), index);
        return chapters.get(currentIndex);
    }

    //------------------ 定时器
    private List<TimeEntry> timerOptions;
    private TimeEntry selectedTimer;

    /**
     * 初始化定时器数据
     */
    public void initTimerOptions() {
        // Five options, the first one checked. The mode-2 times are in seconds to match the
        // one-per-tick decrement: 900 is 15×60.
        timerOptions = new ArrayList<>();
        TimeEntry timeEntry1 = new TimeEntry();
        timeEntry1.setShow(context.getString(R.string.string_no_start));
        timeEntry1.setMode(0);
        timeEntry1.isChecked = true;
        timerOptions.add(timeEntry1);

        TimeEntry timeEntry2 = new TimeEntry();
        timeEntry2.setShow(context.getString(R.string.string_after_hear_chapter));
        timeEntry2.setMode(1);
        timerOptions.add(timeEntry2);

        TimeEntry timeEntry3 = new TimeEntry();
        timeEntry3.setShow(context.getString(R.string.string_15_miniuts));
        timeEntry3.setMode(2);
        timeEntry3.setTime(900);
        timerOptions.add(timeEntry3);

        TimeEntry timeEntry4 = new TimeEntry();
        timeEntry4.setShow(context.getString(R.string.string_30_miniuts));
        timeEntry4.setMode(2);
        timeEntry4.setTime(1800);
        timerOptions.add(timeEntry4);

        TimeEntry timeEntry5 = new TimeEntry();
        timeEntry5.setShow(context.getString(R.string.string_60_miniuts));
        timeEntry5.setMode(2);
        timeEntry5.setTime(3600);
        timerOptions.add(timeEntry5);
    }

    /**
     * 获取计时器选项数据
     *
     * @return
     */
    public List<TimeEntry> getTimerOptions() {
        return timerOptions;
    }

    /**
     * 设置定时器
     * 0 表示不开启
     * 1 表示播放完当前章节
     * 2 表示固定时间
     *
     * @param timer
     * @param autoPlayNext
     */
    public void setTimer(TimeEntry timer, boolean autoPlayNext) {
        if (timer == null) {
            return;
        }

        // A copy, so the countdown never changes the time of the entry in timerOptions.
        // tickTimer(false) then reports the remaining time at once, and a mode-0 choice clears
        // itself straight away.
        selectedTimer = new TimeEntry();
        selectedTimer.setTime(timer.getTime());
        selectedTimer.setMode(timer.getMode());
        selectedTimer.setShow(timer.getShow());
        selectedTimer.isChecked = timer.isChecked;
        tickTimer(false);

    }

    /**
     * 清空所有定时器
     */
    private void clearTimer() {
        // Resets the check marks so that only option 0, the no-timer entry, is checked.
        if (this.timerOptions != null && this.timerOptions.size() > 0) {
            for (int i = 0; i < this.timerOptions.size(); i++) {
                if (i == 0) {
                    this.timerOptions.get(i).isChecked = true;
                } else {
                    this.timerOptions.get(i).isChecked = false;
                }
            }
        }

        if (this.selectedTimer != null) {
            this.selectedTimer.isChecked = false;
            this.selectedTimer = null;
        }
    }

    /**
     * 当前Timer模式
     */
    public int getTimerMode() {
        // With no timer selected this reports mode 0, the same as the no-timer option.
        return selectedTimer == null ? 0 : selectedTimer.getMode();
    }

    /**
     * Seconds in mode 2, and the duration-minus-position difference in mode 1.
     */
    public long getTimerRemaining() {
        return selectedTimer == null ? 0 : selectedTimer.getTime();
    }

    // ------------------------------- 定时器 end -----------------------------//

    //---------------- 播放速度选择
    // 所有的速度选值会在设置数据源时候获取
    private List speeds = new ArrayList();

    /**
     * Boxed Float values in the order that cycleSpeed walks through them.
     */
    public void initSpeeds() {
        speeds = new ArrayList<>();
        speeds.add(1.0f);
        speeds.add(1.25f);
        speeds.add(1.5f);
        speeds.add(2.0f);
    }

    /**
     * //速度选择改变
     */
    public void cycleSpeed() {
        if (speeds != null && speeds.size() > 0) {
            // indexOf matches the boxed current speed: 1.5 at index 2 moves to 2.0, and 2.0 gives
            // 4, which wraps to 0, so 1.0. A speed not in the list gives -1 + 1 = 0, so 1.0.
            int index = speeds.indexOf(speed) + 1;
            if (index >= speeds.size()) {
                index = 0;
            }
            setSpeed((Float) speeds.get(index));
            speed = (Float) speeds.get(index);
            dispatchSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    //------------------------------------- 回调----------------------//

    /**
     * add callback to Player Server
     *
     * @param callback
     */
    public void registerCallback(PlaybackCallback callback) {
        // Duplicates are allowed, and each entry receives every dispatch.
        callbacks.add(callback);
    }

    /**
     * remove callback from Player Server
     *
     * @param callback
     */
    public void unregisterCallback(PlaybackCallback callback) {
        LogUtils.debug("----Player", "unregisterCallback--" + callback.toString());
        callbacks.remove(callback);
    }

    /**
     * 重置播放器 清除书籍数据状态
     */
    public void reset() {
        //状态-停止
        player.stop();
        // Keeps chapters and book; the next play() loads again from index 0.
        player.reset();
        playState = 3;
        paused = false;
        currentIndex = 0;
        previousIndex = -1;
    }

    public void release() {
        // The player and the chapter list are discarded; clearing instance lets getInstance build
        // a fresh manager.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        chapters = null;
        player.reset();
        player.release();
        player = null;
        instance = null;
    }

    private int tickCount = 5;

    public void saveProgress() {
        // Writes only when the shelf history lookup gives a non-null result for the book id. The
        // chapter and position are read inside the callback, at the moment it runs.
        if (player == null || !saveProgressEnabled) {
            return;
        }

        if (book != null && !StringUtils.isEmpty(book.getBookId())) {
            ShelfHistoryManager.getInstance().loadBook(book.getBookId(), new ShelfHistoryManager.Callback() {
                @Override
                public void onResult(Object obj) {
                    if(obj!=null){
                        BookDirectoryBean chapter = getCurrentChapter(context);
                        // 将保存阅读历史放到这里
                        if(chapter == null){
                            return;
                        }
                        // The record holds the book id, the chapter id (an empty string when
                        // either is null) and getPosition().
                        AudioBookCacheInfo cacheInfo = new AudioBookCacheInfo();
                        cacheInfo.setBookId(book != null && book.getBookId() != null ? book.getBookId():"");
                        cacheInfo.setChapterId(chapter.getChapterId() == null?"":chapter.getChapterId());
                        cacheInfo.setProgress(getPosition());
                        AudioBookCacheStore.getInstance().save(cacheInfo);
                    }


                }
            });
        }

    }

    /**
     * 进度时钟
     */
    private Handler progressHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the manager,
        // so the ticks run there.
        @Override
            public void handleMessage(Message msg) {
                // What 100 marks the tick queued by scheduleProgressUpdate.
                if (msg.what == 100) {
                    if (player != null && player.isPlaying()) {
                        scheduleProgressUpdate();
                    }
                }
            }

        };


    //-----------------------------------------------
    private void dispatchChapterChange(BookDirectoryBean chapter) {
        for (PlaybackCallback callback : callbacks)
            callback.onChapterChanged(chapter);
    }

    private void dispatchChapterSelected(BookDirectoryBean next) {
        for (PlaybackCallback callback : callbacks)
            callback.onChapterSelected(next);
    }

    /**
     * Sends onChapterSelected, the same callback as dispatchChapterSelected.
     */
    private void dispatchChapterSwitch(BookDirectoryBean chapter) {
        for (PlaybackCallback callback : callbacks)
            callback.onChapterSelected(chapter);
    }

    /**
     * Each call in this class passes null.
     */
    private void dispatchPlayEnd(BookDirectoryBean completed) {
        for (PlaybackCallback callback : callbacks) {
            callback.onPlayEnd(completed);
        }
    }

    private void dispatchPlayState(BookDirectoryBean chapter, int state) {
        for (PlaybackCallback callback : callbacks) {
            callback.onPlayStateChanged(chapter, state);
        }
    }

    /**
     * remain is the timer value; isEnd is true when the timer has run out or no timer is set.
     */
    private void dispatchProgress(long remain, boolean isEnd) {
        for (PlaybackCallback callback : callbacks)
            callback.onProgress(remain, isEnd);
    }

    /**
     * hasBack and hasNext are always computed with real=true.
     */
    private void dispatchNavigation(boolean hasBack, boolean hasNext) {
        for (PlaybackCallback callback : callbacks)
            callback.onNavigation(hasBack, hasNext);
    }

    private void dispatchSpeed(float newSpeed) {
        for (PlaybackCallback callback : callbacks)
            callback.onSpeedChanged(newSpeed);
    }

    /**
     * progress is already capped at max by notifyProgress; onCompletion sends the duration for
     * both.
     */
    private void dispatchDurationProgress(long progress, long max) {
        for (PlaybackCallback callback : callbacks)
            callback.onDurationProgress(progress, max);
    }


}
