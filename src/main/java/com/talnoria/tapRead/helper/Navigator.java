/*
 * Opens the story and meta screens, passing the book id, the chapter id, and either an action
 * string or a previous chapters bean as intent extras.
 */
package com.talnoria.tapRead.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.MetaActivity;
import com.talnoria.tapRead.view.StoryActivity;

public class Navigator {

    public static void openStory(Context context, String action, String bid, String cid) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    public static void openMeta(Activity activity, FYChaptersBean old, String bid, String cid) {
        Intent intent = new Intent(activity, MetaActivity.class);
        // Putting the bean as an extra requires FYChaptersBean to be Parcelable or Serializable.
        intent.putExtra("old", old);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

}
