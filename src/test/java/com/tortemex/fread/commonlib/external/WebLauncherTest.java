package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLauncherTest {

    /**
     * One activity serves every call; open takes each intent off the queue, so the next call sees
     * only its own.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String url) {
        WebLauncher.launchUrl(from, url);
        // Returns null when launchUrl started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void freadSchemesOpenTheirNativePagesAndOtherLinksTheBrowser() {
        assertEquals(MainBrowserActivity.class.getName(), open("https://books.example/fw/yscl.shtml").getComponent().getClassName());
        assertEquals(RankActivity.class.getName(), open("fread://fyreader?type=rank").getComponent().getClassName());

        Intent classify = open("fread://fyreader?type=bookClassify&id=12&title=Science+Fiction");
        assertEquals(BookClassifyActivity.class.getName(), classify.getComponent().getClassName());
        assertEquals("12", classify.getStringExtra("intent_key_cls_ids"));
        // The "+" in the query arrives in the extra as a space.
        assertEquals("Science Fiction", classify.getStringExtra("intent_key_title_name"));

        Intent album = open("fread://fyreader?type=audioBookDetail&id=2002");
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2002", album.getStringExtra("intent_key_book_id"));
        // An unknown type starts no activity, so open returns null.
        assertNull("a page that has not joined opens nothing", open("fread://fyreader?type=unknown"));
    }
}
