/*
 * Tests MusicService playback, its foreground notification actions, listening reports to the
 * server and chapter lock state, with a fresh StandInServer and AudioHarness service per test.
 * load() fetches an album's chapter list through DirectoryRequest and hands the book and chapters
 * to the service. It returns the service's own list, so later assertions see the beans the service
 * changes, such as isPrepared. Requests run asynchronously and are awaited by polling. Whether a
 * sid was saved through SessionManager decides if the server sees a logged-in reader.
 */
package com.tortemex.audiobooklib.audio;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.request.DirectoryRequest;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.AudioEndpoints;
import com.tortemex.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private StandInServer server;
    private ServiceController<MusicService> service;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        service = AudioHarness.start(server, ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        service.destroy();
        server.stop();
    }

    /** Puts album bookId's chapters, as the server lists them, into the player. */
    private List<BookDirectoryBean> load(String bookId) throws Exception {
        // A one-element array lets the callback store a result that the lambda below can poll.
        // success stores the data and fail stores the message, so the wait ends either way, but a
        // message then fails the BookDirectoryList cast with ClassCastException.
        final Object[] reply = {null};
        new DirectoryRequest(null, bookId, 1, "", 0, new com.melrevia.common.net.callback.DataCallback() {
            @Override
            public void success(Object data) {
                reply[0] = data;
            }

            @Override
            public void fail(String msg) {
                reply[0] = msg;
            }
        });
        await(() -> reply[0] != null);
        BookIBean book = new BookIBean();
        book.setBookId(bookId);
        service.get().setCurrentBook(book);
        // The current book is set before the directory list, and the list is read back from the
        // service rather than from the reply.
        service.get().setDirectoryList(((BookDirectoryList) reply[0]).getChapterList());
        return service.get().getDirectoryList();
    }

    @Test
    public void theForegroundNotificationsControlsPlayAndMoveOnAndTheChapterIsReported() throws Exception {
        // Logging in makes the server record listening for reader; the guest test below expects no
        // record.
        SessionManager.saveSid(server.login("reader"));
        List<BookDirectoryBean> chapters = load("2001");
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("audio_play", notification.getChannelId());
        // The test uses action 0 to go back, action 1 to toggle playback and action 2 to move
        // forward.
        assertEquals(3, notification.actions.length);

        notification.actions[1].actionIntent.send();
        await(() -> service.get().getPlayState() == 1);
        await(() -> "2001-1".equals(AudioEndpoints.lastListened(server, "reader", "2001")));

        notification.actions[2].actionIntent.send();
        // Waiting on isPrepared as well as the state makes sure the second chapter, not the first,
        // is the one in the player.
        await(() -> service.get().getPlayState() == 1 && chapters.get(1).isPrepared);
        await(() -> "2001-2".equals(AudioEndpoints.lastListened(server, "reader", "2001")));

        notification.actions[0].actionIntent.send();
        await(() -> service.get().getPlayState() == 1 && chapters.get(0).isPrepared);
        notification.actions[1].actionIntent.send();
        // The toggle has no await, so the main looper is drained to run posted work before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, service.get().getPlayState());
    }

    @Test
    public void openingABookPausesAndAGuestsListeningIsNotReported() throws Exception {
        load("2001");
        service.get().play();
        await(() -> service.get().getPlayState() == 1);
        // The state is read right after posting, so the service is expected to handle
        // PauseMusicEvent on the posting thread.
        EventBus.getDefault().post(new PauseMusicEvent());
        assertEquals(3, service.get().getPlayState());
        // No sid was saved, so nothing may be reported for reader.
        assertNull(AudioEndpoints.lastListened(server, "reader", "2001"));
    }

    @Test
    public void theClientPassesHasPreviousForceFlagToTheService() {
        final Boolean[] forced = {null};
        // An anonymous subclass records the flag. Its LocalBinder is registered so that
        // MusicServiceClient calls reach this instance instead of the harness's service.
        MusicService recorder = new MusicService() {
            @Override
            public boolean hasPrevious(boolean isForce) {
                forced[0] = isForce;
                return false;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), recorder.new LocalBinder());
        MusicServiceClient client = new MusicServiceClient(app);
        client.bindService();
        // Idling the main looper delivers the bind callback, so the client holds the binder before
        // hasPrevious is called.
        shadowOf(Looper.getMainLooper()).idle();
        client.hasPrevious(false);
        assertEquals(false, forced[0]);
    }

    @Test
    public void aVipAlbumsLockedChaptersAreOpenOnlyToAVipUser() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        // Index 2 is the third chapter: on album 2002 its getIsPay turns true only after grantVip,
        // while on 2003 it stays false even for the VIP user.
        assertEquals(false, load("2002").get(2).getIsPay());
        AudioEndpoints.grantVip(server, "reader");
        assertEquals(true, load("2002").get(2).getIsPay());
        assertEquals(false, load("2003").get(2).getIsPay());
    }
}
