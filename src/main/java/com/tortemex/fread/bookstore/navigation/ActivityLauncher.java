/*
 * Static entry points that start the bookstore screens. Each launcher builds an explicit Intent
 * for its activity, adds string extras under fixed key names, and starts it from the given
 * context. The target activity must read the same key names, since a changed key simply arrives as
 * a missing extra. openPage is the one exception: it passes the URL to WebLauncher.
 */
package com.tortemex.fread.bookstore.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.BookRoomActivity;
import com.tortemex.fread.bookstore.view.CommentAndReplyActivity;
import com.tortemex.fread.bookstore.view.FinishBookActivity;
import com.tortemex.fread.bookstore.view.InformationflowActivity;
import com.tortemex.fread.bookstore.view.RankActivity;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.commonlib.external.WebLauncher;

/**
 * 开放给外面的页面跳转接口
 */

public class ActivityLauncher {

    //启动帖子详情列表页
    public static void startCommentAndReply(Context context, String cmId, String bookId) {
        Intent intent = new Intent(context, CommentAndReplyActivity.class);
        intent.putExtra("comment_id_key", cmId);
        intent.putExtra("comment_book_id_key", bookId);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity; on most Android
        // versions startActivity from a non-Activity context without that flag throws.
        context.startActivity(intent);
    }

    //书籍详情页
    public static void startBookDetail(Context context, String bookId) {
        // The book id is the only extra; a null id is still put under the key.
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    //书城首页
    public static void startBookRoom(Context context) {
        // Starts the screen with no extras.
        Intent intent = new Intent(context, BookRoomActivity.class);
        context.startActivity(intent);
    }

    //排行榜
    public static void startRank(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    //完结页
    public static void startFinishBook(Context context, String id) {
        // The extra key is intent_key_id, not the book id key used by startBookDetail.
        Intent intent = new Intent(context, FinishBookActivity.class);
        intent.putExtra("intent_key_id", id);
        context.startActivity(intent);
    }

    //书籍分类页
    public static void startBookClassify(Context context, String clsIds, String titleName,String isShow) {
        // isShow travels as a String extra, not a boolean, so the activity must read it with
        // getStringExtra.
        Intent intent = new Intent(context, BookClassifyActivity.class);
        intent.putExtra("intent_key_cls_ids", clsIds);
        intent.putExtra("intent_key_title_name", titleName);
        intent.putExtra("intent_key_is_show", isShow);
        context.startActivity(intent);
    }
    //书城首页-资讯
    public static void startInformationflow(Context context) {
        Intent intent = new Intent(context, InformationflowActivity.class);
        context.startActivity(intent);
    }
    public static void startVipAudioBook(Context context){
        // Starts the screen with no extras, like startBookRoom.
        context.startActivity(new Intent(context, VipAudioBookActivity.class));
    }

    /**
     * Unlike the other launchers, this one takes an Activity rather than any Context; the url goes
     * to WebLauncher.launchUrl.
     */
    public static void openPage(Activity context, String url) {
        WebLauncher.launchUrl(context, url);
    }
}
