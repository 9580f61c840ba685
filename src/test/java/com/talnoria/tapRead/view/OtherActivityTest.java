/*
 * A single Robolectric test of the screen shown after publishing. The screen is started with a
 * cover extra holding a file URI to a small PNG. The test waits for the image to reach the cover
 * view, then checks that the confirm button finishes the screen.
 */
package com.talnoria.tapRead.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.tapRead.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

    @Test
    public void thePublishedScreenShowsTheCoverAndItsConfirmButtonWhichCloses() throws Exception {
        // A real temp file, so the URI points to an image that can actually be decoded.
        File cover = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cover);
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("cover", Uri.fromFile(cover).toString())).setup().get();
        ImageView coverView = activity.findViewById(R.id.cover);
        // The image loads asynchronously, so the drawable is awaited rather than read at once.
        await(() -> coverView.getDrawable() != null);
        TextView confirm = activity.findViewById(R.id.story_create);
        assertEquals("完成", confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
