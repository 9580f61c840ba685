/*
 * Prepares MusicService for Robolectric tests. For every audio path the server reports, it
 * registers a ShadowMediaPlayer media entry of that length at baseUrl plus the path. It then
 * creates the service and makes bindService to it return that instance's binder. It must run after
 * the server has started and before any page binds the service; the caller owns the returned
 * controller and destroys it.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Application;
import android.content.ComponentName;

import com.tortemex.server.AudioEndpoints;
import com.tortemex.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Under Robolectric the device's player is ShadowMediaPlayer and nothing binds services by itself:
 * this gives the player the length of every chapter audio the stand-in server holds, and lets the
 * pages bind the running MusicService.
 */
public class AudioHarness {

    public static ServiceController<MusicService> start(StandInServer server, String baseUrl) throws IOException {
        for (Map.Entry<String, Integer> audio : AudioEndpoints.audioLengths(server).entrySet()) {
            // The key is appended to baseUrl, so baseUrl must match exactly the URL the service
            // later loads; the 0 is MediaInfo's preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl + audio.getKey()),
                    new ShadowMediaPlayer.MediaInfo(audio.getValue(), 0));
        }
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // Binding the already created instance means the pages and the tests all talk to the same
        // service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(null));
        return service;
    }
}
