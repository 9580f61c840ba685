/*
 * Starts the reader activity for a book from any context, after posting a pause event on the
 * default EventBus so that playing audio stops before reading begins.
 */
package com.tortemex.fread.bookview.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the reader with the book Bundle {bookId, chapterNum, [offset]} under the extra "BookActivity"; like
 * BookActions.openBook, it pauses the audio first.
 */
public class BookRouter {

    public static void openBook(Context context, Bundle bundle) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Intent intent = new Intent(context, BookViewActivity.class);
        // The reader looks the Bundle up under exactly this key, so both sides must keep it.
        intent.putExtra("BookActivity", bundle);
        // The caller may pass the application context, which needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
