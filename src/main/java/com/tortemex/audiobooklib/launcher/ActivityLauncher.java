/*
 * Static helpers that build intents for the play-detail and album-detail screens and start them
 * from a given context. Book ids travel under the key "intent_key_book_id" for both screens. Only
 * openPlayDetail can add FLAG_ACTIVITY_NEW_TASK, which a non-activity caller such as a
 * notification needs.
 */
package com.tortemex.audiobooklib.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;

/**
 * 页面跳转
 */

public class ActivityLauncher {
    /**
     * 播放详情入口
     *
     * @param context
     * @param bundle
     */
    public static void openPlayDetail(Context context, Bundle bundle, boolean isFromNotify) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        if(isFromNotify){
            // NEW_TASK is added only for notification launches; other callers start the screen in
            // their own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openPlayDetailDefault(Context context) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        Bundle bundle = new Bundle();
        // The keys are given explicit false and null values, so the screen finds no album, book or
        // selected item.
        bundle.putBoolean("is_fromalbum",false);
        bundle.putSerializable("book_info",null);
        bundle.putBoolean("is_fromlist",false);
        bundle.putSerializable("select_item",null);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 专辑详情
     *
     * @param context
     * @param bookId
     */
    public static void openAlbumDetail(Context context, String bookId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        // Same key as openPlayDetailById, but this one opens the album screen.
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    public static void openPlayDetailById(Context context, String bookId) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }
}
