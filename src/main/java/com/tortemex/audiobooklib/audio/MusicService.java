/*
 * Runs the audiobook player as an Android service that other screens reach through LocalBinder or
 * through the MusicPlayer methods it implements, almost all of which forward to the shared
 * AudioPlayerManager. On Android O and later it goes to the foreground with a notification whose
 * buttons send broadcasts back to ControlReceiver. It also registers as the player's own
 * PlaybackCallback, showing or hiding the floating window by play state and reporting each newly
 * playing chapter for logged-in users. EventBus events for purchases, pause requests, login
 * prompts and login changes arrive through the @Subscribe methods. Every listener, receiver and
 * registration made in onCreate is undone in onDestroy.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.request.AddHistoryRequest;
import com.tortemex.audiobooklib.audio.request.DirectoryRequest;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.audiobooklib.util.ProcessUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicService extends Service implements MusicPlayer, MusicPlayer.PlaybackCallback {
    private TelephonyManager telephonyManager;
    private PhoneStateMonitor phoneStateMonitor;
    private boolean wasPlaying = false;
    private NotificationManager notificationManager;
    private AudioPlayerManager playback;
    private LocalBinder binder;
    private ControlReceiver controlReceiver;
    private AudioManager audioManager = null;
    /**
     * Only logs focus changes. The same instance must be passed to requestAudioFocus in
     * initAudioFocus and to abandonAudioFocus in onDestroy, because the AudioManager matches the
     * two calls by listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener(){

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.log("audiotag","focusChange----------"+focusChange);

        }
    };
    @Override
    public void onCreate() {
        super.onCreate();

        // On O and later MusicServiceClient starts this service with startForegroundService, and
        // that requires startForeground to be called soon after. The id 1000 keeps that one
        // notification for the service's lifetime.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification notification = buildNotification();
            startForeground(1000,notification);
        }
        //需要开启监听 电话状态监听
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateMonitor = new PhoneStateMonitor();
        // PhoneStateMonitor only logs call states, so a phone call does not pause playback here.
        telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
        //需要开启监听 手机音频焦点监听
        initAudioFocus();

        binder = new LocalBinder();
        // The player is a shared instance. Registering here routes its events to onPlayStateChanged and
        // onPlayEnd until onDestroy unregisters.
        playback = AudioPlayerManager.getInstance(this);
        playback.registerCallback(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // These action strings must match the ones control() puts into the notification buttons,
        // or a tap would reach no receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        filter.addAction("close");
        filter.addAction("playLast");
        filter.addAction("playNext");
        filter.addAction("timing");
        filter.addAction("capture");
        controlReceiver = new ControlReceiver();
        registerReceiver(controlReceiver, filter);
        // From here the @Subscribe methods below receive posted events, until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }
    /** The foreground notification, on its own channel, with the controls ControlReceiver serves. */
    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("audio_play", getString(R.string.string_audio_channel), NotificationManager.IMPORTANCE_LOW));
        return new NotificationCompat.Builder(this, "audio_play")
                .setSmallIcon(R.drawable.ic_audio_notification)
                .setContentTitle(getString(R.string.string_audio_channel))
                .addAction(0, getString(R.string.string_play_last), control("playLast"))
                .addAction(0, getString(R.string.string_play_pause), control("play"))
                .addAction(0, getString(R.string.string_play_next), control("playNext"))
                .build();
    }

    private PendingIntent control(String action) {
        // setPackage keeps the broadcast inside this app, where ControlReceiver is registered. The
        // action's hash code is the request code, so each of the three buttons gets its own
        // immutable PendingIntent.
        return PendingIntent.getBroadcast(this, action.hashCode(), new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
    }

    private void initAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream once, when the service is created, not each
        // time play starts.
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the Service default start mode and does nothing with the intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        // Removes the foreground notification before asking the system to stop the service.
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: receiver, player callback, then the player itself is
        // released, followed by EventBus, the phone listener and audio focus.
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        playback.unregisterCallback(this);
        stopPlayback();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Listening with no event flags ends the call-state subscription.
        telephonyManager.listen(phoneStateMonitor, 0);
        phoneStateMonitor = null;
        audioManager.abandonAudioFocus(focusListener);

    }

    /**
     * Works only for callers in the same process; MusicServiceClient casts the binder to this
     * class to reach the service object directly.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
    class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Dispatch on the broadcast action; only the actions in the onCreate filter are
            // delivered to this receiver.
            switch (action) {
                case "go_detail":
                    // A process id of 0 is only logged. Otherwise the detail screen opens in a new
                    // task, because a receiver context is not an activity.
                    int pid = ProcessUtils.getProcessId(context, context.getPackageName());
                    if (pid == 0) {
                        LogUtils.log("----", "杀死了进程");
                    } else {
                        Intent detailIntent = new Intent(context, PlayDetailActivity.class);
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    }
                    break;
                case "play":
                    // Status 1 or 2 pauses. Any other status starts playback.
                    if (getPlayState() == 1||
                            getPlayState() == 2) {
                        pausePlayback();
                    } else {
                        play();
                    }
                    break;
                case "playLast":
                    previousChapter();
                    break;
                case "playNext":
                    nextChapter(true);
                    break;
                // Close, timing and capture are accepted but do nothing.
                case "close":
                    break;
                case "timing":
                    break;
                case "capture":
                    break;
            }
        }
    }
    /**一. 悬浮窗********************************************************************************************************/
    /**隐藏悬浮窗*/
    public void sendFloatHide(){
        // Local broadcasts stay inside this app; a receiver elsewhere in it handles the floating
        // window.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent hide = new Intent("action_float_hide");
        localBroadcastManager.sendBroadcast(hide);
    }
    /**显示悬浮窗*/
    public void sendFloatShow(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent show = new Intent("action_float_show");
        // With no book or no cover the extra is an empty string, never null.
        String bookImg = "";
        if(getCurrentBook() != null && getCurrentBook().getCoverImage() != null){
            bookImg = getCurrentBook().getCoverImage();
        }
        show.putExtra("action_float_img",bookImg);
        localBroadcastManager.sendBroadcast(show);
    }


    /**二. 列表*************************************************************/
    @Override
    public void setDirectoryList(List<BookDirectoryBean> list) {
        // The chapter list is held by the shared player, not by this service, so every bound
        // client sees the same list.
        playback.setChapters(list);
    }

    @Override
    public List<BookDirectoryBean> getDirectoryList() {
        return playback.getChapters();
    }


    /**三. 定时更新****************************************************************/
    @Override
    public List<TimeEntry> getTimeEntries() {
        return playback.getTimerOptions();
    }

    @Override
    public void setTimingEntry(TimeEntry timer, boolean custom) {
        playback.setTimer(timer, custom);
    }

    @Override
    public int getTimerMode() {
        return playback.getTimerMode();
    }

    @Override
    public long getTimerRemaining() {
        return playback.getTimerRemaining();
    }


    /**四. 倍速更新****************************************************************/
    @Override
    public void cycleSpeed() {
        playback.cycleSpeed();
    }

    @Override
    public float getSpeed() {
        return playback.getSpeed();
    }

    /**五. 播放器更新****************************************************************/
    @Override
    public boolean play() {
        return playback.play();
    }

    @Override
    public boolean playChapter(BookDirectoryBean bookDirectoryBean) {
        return playback.playChapter(bookDirectoryBean);
    }


    /**是否存在下一章*/
    @Override
    public boolean hasNext(boolean isForce) {
        return playback.hasNext(true);
    }

    /**是否存在上一章*/
    @Override
    public boolean hasPrevious(boolean isForce) {
        return playback.hasPrevious(true);
    }

    @Override
    public BookDirectoryBean previousChapter() {
        return playback.previousChapter();
    }


    @Override
    public BookDirectoryBean nextChapter(boolean isAutoComplete) {
        return playback.nextChapter(isAutoComplete);
    }

    @Override
    public boolean pausePlayback() {
        return playback.pause();
    }

    @Override
    public int getPlayState() {
        return playback.getPlayState();
    }

    @Override
    public long getDuration() {
        return  playback.getDuration();
    }

    @Override
    public long getProgress() {
        return playback.getPosition();
    }

    @Override
    public void setCurrentBook(BookIBean book) {
        playback.setBook(book);
    }

    @Override
    public BookIBean getCurrentBook() {
        return playback.getBook();
    }

    @Override
    public BookDirectoryBean getCurrentChapter(Context context) {
        return playback.getCurrentChapter(context);
    }

    @Override
    public boolean seekTo(long position) {
        return playback.seekTo(position);
    }


    @Override
    public void registerCallback(MusicPlayer.PlaybackCallback callback) {
        playback.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(MusicPlayer.PlaybackCallback callback) {
        playback.unregisterCallback(callback);
    }

    @Override
    public void refreshPlayer() {
        playback.reset();
    }

    /**
     * Releases the shared player instance; onDestroy calls this, so destroying the service ends
     * playback for every client.
     */
    public void stopPlayback() {
        playback.release();
    }

    @Override
    public void onChapterChanged(BookDirectoryBean chapter) {

    }

    @Override
    public void onChapterSelected(BookDirectoryBean chapter) {
    }

    @Override
    public void onPlayEnd(BookDirectoryBean chapter) {
        // A null chapter at play end means nothing follows, so the floating window is hidden.
        if(chapter == null){
            sendFloatHide();
        }
    }

    /**
     * Id of the chapter last reported to the server, used to send each chapter only once; an empty
     * string means nothing has been reported.
     */
    String lastChapterId = "";
    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int state) {
        //状态为 3 或 0 时隐藏悬浮窗，其余显示
        if(state == 3
                || state == 0){
            sendFloatHide();
        }else {
            sendFloatShow();
            // Only state 1 for a prepared chapter of a logged-in user is reported.
            if(state == 1
                    && chapter != null
                    && chapter.isPrepared){
                if(ApiConfig.isLoggedIn()) {
                    // Example: chapter "c7" reaches state 1 and is reported, so lastChapterId
                    // becomes "c7". A later pause and resume sends state 1 for "c7" again and
                    // returns here without a second request.
                    if (chapter.getChapterId() == null || lastChapterId.equals(chapter.getChapterId())) {
                        return;
                    }
                    updateChapterOnServer(chapter.getChapterId());
                    // Set after the request is built. If the request fails, its fail callback
                    // clears the id, so the next state 1 for that chapter reports again.
                    lastChapterId = chapter.getChapterId();
                }
            }
        }
    }

    /**
     * 上报当前播放章节，失败时清空记录以便重试
     */
    private void updateChapterOnServer(String cid) {
        // Without a current book or book id, no request is made.
        BookIBean bookIBean = getCurrentBook();
        if(bookIBean == null|| StringUtils.isEmpty(bookIBean.getBookId())){
            return;
        }
        String bookId = bookIBean.getBookId();
        new AddHistoryRequest(bookId, cid, new DataCallback() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void fail(String msg) {
                // Clearing the id lets onPlayStateChanged send the same chapter again.
                lastChapterId = "";
            }
        });
    }

    /**
     * Latest navigation flags pushed by the player through onNavigation.
     */
    boolean hasPreviousChapter = false;
    boolean hasNextChapter = false;
    @Override
    public void onNavigation(boolean hasPrevious, boolean hasNext) {
        this.hasPreviousChapter = hasPrevious;
        this.hasNextChapter = hasNext;
    }


    /*********************************************************************************************************************/
    /**内部类 电话状态监听*/
    private class PhoneStateMonitor extends PhoneStateListener {
        // 来电等事件
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtils.log("audiotag","state"+""+state);
            // Each branch only logs; no state leads to pausing or resuming.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲状态
                    try {
                        LogUtils.log("myService", "空闲状态");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //来电响铃
                    try {
                        LogUtils.log("myService", "铃响状态");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //通话状态
                    try {
                        LogUtils.log("myService", "通话状态");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return;
        }

    }

    /*********************************************************************************************************************/

    /**购买成功事件 订阅接收方法 刷新并播放该章节*/
    @Subscribe
    public void onEventMainThread(final BuySuccessEvent event) {
        int type = event.getType();
        int position = event.getPlayPosition();
        final BookDirectoryBean playBean = event.getPlayingBean();
        // Only single-chapter purchases with a chapter attached apply. The chapter is marked as
        // VIP and paid, then played through playChapter, so the player sees it as unlocked.
        if ((type == BookConstants.BUY_TYPE_CHAPTER ||
                type == BookConstants.BUY_TYPE_PLAYING_CHAPTER) && playBean != null) {
            LogUtils.log("-----Service", "刷新了单章" + playBean.getChapterName() + "type：" + type);
            playBean.setIsVipChapter(true);
            playBean.setIsPay(true);
            playChapter(playBean);
        }
    }
    /**暂停音频*/
    @Subscribe
    public void onEventMainThread(PauseMusicEvent event) {
        // Pauses unless the state is 3, which onPlayStateChanged also treats as a hidden-window
        // state.
        if(playback != null
                && playback.getPlayState() != 3){
            playback.pause();
        }
    }
    /** A guest reached a locked chapter: login opens wherever the user is, in a new task as from a service. */
    @Subscribe
    public void onEventMainThread(NeedLoginEvent event) {
        // A service context is not an activity, so the wrapper adds FLAG_ACTIVITY_NEW_TASK to the
        // activity that ApiConfig.gotoLogin starts.
        ApiConfig.gotoLogin(new ContextWrapper(this) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
    /**更新 列表 */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Reloads the chapter list after login or logout, because paid status can differ per user.
        // It only does so when the state is not 3 and the player holds a book with an id.
        if(playback.getPlayState() != 3
                && playback.getBook()!= null
                &&!StringUtils.isEmpty(playback.getBook().getBookId())){
            loadDirectory(playback.getBook());
        }
    }
    /**
     * Missing values go out as empty strings: a null book id becomes "" and a chapter count of 0
     * becomes "".
     */
    public void loadDirectory(BookIBean bookBean) {
        String bookId = "";
        String totalChapters = "";
        if(bookBean != null && bookBean.getBookId() != null){
            bookId = bookBean.getBookId();
        }
        if(bookBean != null && bookBean.getTotalPartNum() !=0){
            totalChapters = bookBean.getTotalPartNum()+"";
        }
        new DirectoryRequest(this,bookId, 1,totalChapters,0, new DataCallback() {
            @Override
            public void success(Object obj) {
                BookDirectoryList response = (BookDirectoryList) obj;
                if (null != response) {
                    List<BookDirectoryBean> bookDirectoryList = response.getChapterList();
                    /**查找 Service 当前播放位置*/
                    BookDirectoryBean bookDirectoryBean = getCurrentChapter(MusicService.this);
                    // With no current chapter to anchor on, the new list is discarded and the
                    // player keeps its old one.
                    if(bookDirectoryBean == null || StringUtils.isEmpty(bookDirectoryBean.getChapterId())){
                        return;
                    }
                    // The returned index is not used here; the call only resets or copies each
                    // entry's flags before the list is handed to the player.
                    markCurrentChapter(bookDirectoryList, bookDirectoryBean);
                    setDirectoryList(bookDirectoryList);
                    // Tells open screens that the list has changed and they should redraw.
                    EventBus.getDefault().post(new PlayDetailsRefreshEvent());
                }
            }
            @Override
            public void fail(String msg) {
            }
        });
    }
    /**
     * 对 刷新前后 的 列表进行 位置标识
     *
     */
    public int markCurrentChapter(List<BookDirectoryBean> directoryList, BookDirectoryBean playingBean) {
        // Example: for the list [a, b, c] with b playing, a and c get progress 0 and cleared
        // flags, b copies isPLaying and isPrepared from the playing chapter, and the result is 1.
        // With no match, or an invalid playing chapter, the result is 0, the same as a match at
        // index 0.
        int position = 0;
        if(playingBean == null ||StringUtils.isEmpty(playingBean.getChapterId())){
            return 0;
        }
        if (directoryList != null && directoryList.size() > 0) {
            for (int i = 0; i < directoryList.size(); i++) {
                BookDirectoryBean bookDirectoryBean = directoryList.get(i);
                if (bookDirectoryBean == null) {
                    continue;
                }
                // Chapters are matched by chapter id, not by object identity. The matching entry
                // keeps its own progress.
                if (!playingBean.getChapterId().equals(bookDirectoryBean.getChapterId())) {
                    bookDirectoryBean.setProgress(0);
                    bookDirectoryBean.isPrepared = false;
                    bookDirectoryBean.isPLaying = false;
                    continue;
                } else {
                    bookDirectoryBean.isPLaying = playingBean.isPLaying;
                    bookDirectoryBean.isPrepared = playingBean.isPrepared;
                    position = i;
                    continue;
                }
            }
        }
        return position;
    }

    /**
     * These PlaybackCallback hooks are left empty; only the state, end and navigation callbacks
     * act.
     */
    @Override
    public void onSpeedChanged(float speed) {

    }


    @Override
    public void onProgress(long remain, boolean isEnd) {

    }

    @Override
    public void onDurationProgress(long progress, long duration) {

    }

}
