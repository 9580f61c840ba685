/*
 * Tests the ShelfDialog singleton and ShelfEventTask's parser inside a FragmentHost that holds an
 * empty support Fragment. One test lets init() fetch events from a StandInServer and waits for the
 * dialog with its picture. It then checks the event id saved in PrefUtils. The other test calls
 * the parser directly on an empty event list with the server stopped. Teardown releases the
 * singleton so its state does not carry into the next test.
 */
package com.tortemex.fread.bookshelf.view.dialog;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.AppLauncher;
import com.tortemex.android.R;
import com.tortemex.fread.bookshelf.task.ShelfEventTask;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfDialogTest {

    private StandInServer server;
    private ActivityController<AppLauncher.FragmentHost> controller;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLauncher.FragmentHost.class)
                .putExtra("fragment", android.support.v4.app.Fragment.class.getName());
        controller = Robolectric.buildActivity(AppLauncher.FragmentHost.class, intent).setup();
    }

    @After
    public void stop() {
        // ShelfDialog is a shared instance, so it is released on every teardown before the
        // activity is destroyed.
        ShelfDialog.getInstance().release();
        controller.pause().stop().destroy();
        // server is null after the test that stops it early.
        if (server != null) server.stop();
    }

    @Test
    public void todaysFirstEventPopsUpWithItsPictureAndIsRememberedAsShown() throws Exception {
        ShelfDialog.getInstance().init(controller.get());
        // The dialog appears only after the event request and the picture load, so its showing
        // state is polled.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.shelf_event_pic);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        // The shown event's id is recorded under SHELF_EVENTIDS_KEY.
        assertEquals("ev1", PrefUtils.getString("SHELF_EVENTIDS_KEY"));
    }

    @Test
    public void anEmptyEventListOnANewDayGivesNoEvent() throws Exception {
        // no server: the task's own request fails and leaves the day unrecorded
        server.stop();
        server = null;
        ShelfEventTask task = new ShelfEventTask(controller.get(), new DataCallback() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void fail(String desc) {
            }
        });
        // No request ran, so responseCode is set to the success code by hand before onParserData
        // is called directly.
        task.responseCode = task.keyCodeSuccess;
        // An empty eventList must make the parser return null.
        assertNull(task.onParserData(new JSONObject("{\"eventList\":[]}")));
    }
}
