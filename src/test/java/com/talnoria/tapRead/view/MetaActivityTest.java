/*
 * Robolectric tests of the publish screen, opened the way Navigator.openMeta starts it: with an
 * optional previous chapter given as JSON, plus a book id and a chapter id. Each test logs reader
 * in on a local server and waits for the four category tabs to load. It then fills in or checks
 * the title, description, cover and category, and taps create. A successful publish starts
 * OtherActivity with the uploaded cover and finishes the screen; missing fields and unknown
 * stories are refused with toasts.
 */
package com.talnoria.tapRead.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.helper.Navigator;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MetaActivityTest {

    private StandInServer server;
    /**
     * Destroyed by the After method. A test that destroys the screen itself either sets this to
     * null or replaces it by opening another screen.
     */
    private ActivityController<MetaActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.saveSid(server.login("reader"));
    }

    @After
    public void stopServer() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    /** The publish screen as Navigator.openMeta starts it, with its categories in. */
    private MetaActivity open(String old, String bid, String cid) throws Exception {
        // A plain activity serves only as the launcher. The intent Navigator starts from it is
        // read back and used to build the publish screen, so the screen gets exactly the extras
        // openMeta puts in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // When old is given it is parsed with Gson into a FYChaptersBean. Gson's lenient parsing
        // accepts the tests' single quotes and unquoted names.
        Navigator.openMeta(from, old == null ? null : new Gson().fromJson(old, FYChaptersBean.class), bid, cid);
        controller = Robolectric.buildActivity(MetaActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        MetaActivity activity = controller.get();
        // The categories come from the server, so the test waits until the tab list holds all
        // four.
        await(() -> tabs(activity).getTabAdapter().getItemCount() == 4);
        return activity;
    }

    private static FYTabLIst tabs(MetaActivity activity) {
        return activity.findViewById(R.id.release_tablist);
    }

    /** A picture file, as a pick saves it. */
    static String picture(String name) throws Exception {
        // The file is placed in the JVM's temp directory; a later call with the same name
        // overwrites it.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The path is handed to onImagePicked as if a pick had saved the file.
        return file.getPath();
    }

    @Test
    public void aStoryIsPublishedWithTitleIntroductionCoverAndCategory() throws Exception {
        MetaActivity activity = open(null, "1", "1");
        // With no previous chapter, the tab with id 1 is selected first.
        assertEquals("1", tabs(activity).getTab());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // lets the list lay out its rows
        // The row must be laid out for its view holder to exist. Tapping position 2 selects the
        // tab whose id is 3.
        tabs(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("3", tabs(activity).getTab());
        ((EditText) activity.findViewById(R.id.release_title)).setText("雨夜");
        ((EditText) activity.findViewById(R.id.release_describe)).setText("门铃响了三次。");
        // The picker is bypassed and the path goes straight to onImagePicked. The cover is applied
        // asynchronously, and the add-image button hides once it is set.
        activity.onImagePicked(picture("cover.jpg"), false);
        await(() -> activity.findViewById(R.id.release_addimg).getVisibility() == View.GONE);

        // Publishing involves server round trips, so the test waits for the next screen to be
        // started.
        activity.findViewById(R.id.story_create).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), done.getComponent().getClassName());
        // The cover extra is the server's address for the first stored image. The port is not
        // fixed, so the address is matched with a pattern.
        assertTrue(done.getStringExtra("cover").matches("http://127\\.0\\.0\\.1:\\d+/data/images/1\\.jpg"));
        assertTrue(activity.isFinishing());

        // The field is set to null so the After method does not destroy this screen a second time.
        controller.destroy();
        controller = null;
        // Reopening the editor for book 1, chapter 1 and seeing the new title shows that the
        // publish was stored on the server.
        ActivityController<StoryActivity> story = StoryActivityTest.open("loadsotry", "1", "1");
        await(() -> "雨夜".equals(((TextView) story.get().findViewById(R.id.story_title)).getText().toString()));
        story.destroy();
    }

    @Test
    public void theFormIsPrefilledAndEveryFieldIsNeededAndAnUnknownStoryIsRefused() throws Exception {
        // The prefilled chapter has an empty cover, so the title, description and category 2 are
        // shown but the cover check fails first.
        MetaActivity activity = open("{bookname:'雨夜来客',keyword:'门铃',cover:'',category:'2'}", "1", "1");
        assertEquals("雨夜来客", ((EditText) activity.findViewById(R.id.release_title)).getText().toString());
        assertEquals("门铃", ((EditText) activity.findViewById(R.id.release_describe)).getText().toString());
        assertEquals("2", tabs(activity).getTab());
        activity.findViewById(R.id.story_create).performClick();
        // This refusal happens before any request is sent, so the toast is read at once without
        // waiting.
        assertEquals("请上传封面", ShadowToast.getTextOfLatestToast());

        activity.onImagePicked(picture("cover.jpg"), false);
        await(() -> activity.findViewById(R.id.release_addimg).getVisibility() == View.GONE);
        ((EditText) activity.findViewById(R.id.release_title)).setText("");
        activity.findViewById(R.id.story_create).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The field is overwritten by the next open, so the After method destroys only the second
        // screen.
        controller.destroy();

        // A non-empty cover hides the add-image button at once. Category 0 selects no tab, so tab
        // 1 stays selected, and chapter 9 is unknown to the server.
        MetaActivity unknown = open("{bookname:'x',keyword:'y',cover:'http://127.0.0.1/c.jpg',category:'0'}", "1", "9");
        assertEquals(View.GONE, unknown.findViewById(R.id.release_addimg).getVisibility());
        assertEquals("1", tabs(unknown).getTab());
        unknown.findViewById(R.id.story_create).performClick();
        // This refusal comes from the server, so the toast is awaited, and the screen stays open.
        await(() -> "故事不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
    }
}
