package com.talnoria.tapRead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talnoria.tapRead.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

    @Test
    public void thePublishedScreenShowsItsConfirmButtonWhichCloses() {
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("cover", "http://127.0.0.1/data/images/1.jpg")).setup().get();
        TextView confirm = activity.findViewById(R.id.story_create);
        assertEquals("完成", confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
