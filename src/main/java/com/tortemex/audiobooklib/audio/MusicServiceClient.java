/*
 * Gives screens a PlayerClient that starts and binds MusicService, then forwards each player call
 * to the bound service. Until onServiceConnected has run, and again after a disconnect, every call
 * is a no-op that returns a neutral default (false, null, 0, or a speed of 1.0f).
 * ClientCallback.onConnected signals when calls start to take effect. The expected order is
 * setCallback, bindService, then use the player; stopService must come before unbindService.
 */
package com.tortemex.audiobooklib.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

public class MusicServiceClient implements PlayerClient {
    private Context context;
    /**
     * The service object is reached through LocalBinder; it is null whenever no connection is
     * active.
     */
    private MusicPlayer service;
    private PlayerClient.ClientCallback callback;
    private MusicPlayer.PlaybackCallback listener;
    private Intent serviceIntent;
    public MusicServiceClient(Context context) {
        this.context = context;
    }

    /**
     * onConnected is called even when the binder is not a LocalBinder, in which case service stays
     * null. A disconnect only clears service and sends no callback.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof MusicService.LocalBinder) {
                service = ((MusicService.LocalBinder) binder).getService();
            }
            if (callback != null) {
                callback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public void bindService() {
        try {
            serviceIntent = new Intent(context, MusicService.class);
            // A started service outlives its bindings; on O and later it must start in the
            // foreground, which MusicService.onCreate does.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(serviceIntent);
            }else {
                context.startService(serviceIntent);
            }
            // BIND_AUTO_CREATE also creates the service if the start call above failed. Any
            // exception is printed and not passed on.
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unbindService() {
        // Drops the stored playback listener first, while the service is still reachable.
        if (listener != null) {
            unregisterCallback(listener);
        }
        context.unbindService(connection);
        callback = null;
        // After this the client cannot be used again, because context is null.
        context = null;
    }

    public void stopService() {
        // Stops the service only after bindService has run. It must be called before
        // unbindService, which clears context.
        if(serviceIntent != null){
            context.stopService(serviceIntent);
        }
    }

    @Override
    public void setCallback(PlayerClient.ClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDirectoryList(List<BookDirectoryBean> list) {
        if(service == null){
            return;
        }
        service.setDirectoryList(list);
    }

    @Override
    public List<BookDirectoryBean> getDirectoryList() {
        return service == null ? null :service.getDirectoryList();
    }

    @Override
    public List<TimeEntry> getTimeEntries() {
        return service == null ? null : service.getTimeEntries();
    }

    @Override
    public void setTimingEntry(TimeEntry entry, boolean custom) {
        if(service == null){
            return;
        }
        service.setTimingEntry(entry,custom);
    }

    @Override
    public int getTimerMode() {
        return service == null ? 0 : service.getTimerMode();
    }

    @Override
    public long getTimerRemaining() {
        return service == null ? 0 : service.getTimerRemaining();
    }

    @Override
    public void cycleSpeed() {
        if(service == null){
            return;
        }
        service.cycleSpeed();
    }

    @Override
    public float getSpeed() {
        // 1.0f, normal speed, is reported while disconnected.
        return service == null ? 1.0f : service.getSpeed();
    }

    @Override
    public boolean hasNext(boolean isForce) {
        return service == null ? false : service.hasNext(isForce);    }

    @Override
    public boolean hasPrevious(boolean isForce) {
        return service == null ? false : service.hasPrevious(isForce);
    }


    @Override
    public boolean play() {
        return service == null ? false : service.play();
    }

    @Override
    public boolean playChapter(BookDirectoryBean bookDirectoryBean) {
        return service == null ? false :service.playChapter(bookDirectoryBean);
    }


    @Override
    public BookDirectoryBean previousChapter() {
        return service == null ? null : service.previousChapter();
    }

    @Override
    public BookDirectoryBean nextChapter(boolean isAutoComplete) {
        return service == null ? null : service.nextChapter(isAutoComplete);
    }

    @Override
    public boolean pausePlayback() {
        return service == null ? false : service.pausePlayback();
    }

    @Override
    public int getPlayState() {
        return service == null ? 0:service.getPlayState();
    }

    @Override
    public long getDuration() {
        return service == null ? 0 :service.getDuration();
    }

    @Override
    public long getProgress() {
        return service == null ? 0 :service.getProgress();
    }

    @Override
    public void setCurrentBook(BookIBean book) {
        if(service != null){
            service.setCurrentBook(book);
        }
    }

    @Override
    public BookIBean getCurrentBook() {
        return service == null ? null : service.getCurrentBook();
    }

    @Override
    public BookDirectoryBean getCurrentChapter(Context context) {
        return service == null ? null : service.getCurrentChapter(context);
    }

    @Override
    public boolean seekTo(long position) {
        return service == null ? false : service.seekTo(position);
    }


    @Override
    public void registerCallback(MusicPlayer.PlaybackCallback callback) {
        // The listener is stored even before a connection, but it is only forwarded to the service
        // if one already exists. unbindService later uses the stored listener to unregister.
        this.listener = callback;
        if(service != null){
            service.registerCallback(callback);
        }
    }

    @Override
    public void unregisterCallback(MusicPlayer.PlaybackCallback callback) {
        // While disconnected the stored listener is kept, so a later unbindService tries again.
        if(service == null){
            return;
        }
        service.unregisterCallback(callback);
        this.listener = null;
    }

    @Override
    public void refreshPlayer() {
        if(service == null){
            return;
        }
        service.refreshPlayer();
    }
}
