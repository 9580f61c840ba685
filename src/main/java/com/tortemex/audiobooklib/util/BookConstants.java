/*
 * Runs a chapter purchase from request to event. handlePlayAction checks the action, the login and
 * the options the server offers, then either pays at once or opens showBuyDialog, whose confirm
 * calls pay. pay posts BuySuccessEvent, and the screens that receive it call refreshPaid to copy
 * the new paid marks onto their own chapter objects. buy lets a non-activity context start the
 * same flow by opening the player screen with the chapter. The static userInfo is shared by all
 * instances, while each instance has its own SettingsHelper.
 */
package com.tortemex.audiobooklib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.BuyBatchAdapter;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.request.BuyChapterDialogRequest;
import com.tortemex.audiobooklib.audio.request.DirectoryRequest;
import com.tortemex.audiobooklib.audio.request.GetBuyBatchChapterDialogRequest;
import com.tortemex.audiobooklib.launcher.ActivityLauncher;
import com.tortemex.audiobooklib.widget.SettingsHelper;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Buying audiobook chapters: the purchase options of a locked chapter (this chapter, or a batch of
 * the following ones), paid with the user's coins; a purchase posts BuySuccessEvent, on which the
 * player plays the chapter. With "don't ask again" chosen, later chapters are bought without the
 * dialog while the coins last.
 */
public class BookConstants {

    /**
     * The only action handlePlayAction acts on; any other value returns at once.
     */
    public static final int BUY_ACTION = 1;
    /** Purchase option types. */
    public static final int BUY_TYPE_ONE_CHAPTER = 0;
    public static final int BUY_TYPE_BATCH = 1;
    /** BuySuccessEvent types: a chapter chosen in a list, or the player's current chapter. */
    public static final int BUY_TYPE_CHAPTER = 2;
    public static final int BUY_TYPE_PLAYING_CHAPTER = 3;

    /**
     * Static, so updateUserInfo on any instance changes it for all instances.
     */
    private static UserInfo userInfo;
    private final SettingsHelper settingsHelper = new SettingsHelper();

    public SettingsHelper getSettingsHelper() {
        return settingsHelper;
    }

    public void updateUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * From the player (a service context): the player screen opens on the chapter, and offers it
     * there.
     */
    public void buy(int action, boolean outChange, Context context, BookIBean book, BookDirectoryBean chapter, int index) {
        // An activity shows the dialog itself. Any other context opens the player screen instead,
        // whose openIntent offers select_item if that chapter is still locked.
        if (context instanceof Activity) {
            handlePlayAction(action, outChange, (Activity) context, book, chapter, index);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_fromalbum", false);
        bundle.putBoolean("is_fromlist", false);
        bundle.putSerializable("book_info", book);
        bundle.putSerializable("select_item", chapter);
        ActivityLauncher.openPlayDetail(context, bundle, true);
    }

    public void handlePlayAction(int action, boolean outChange, final Activity activity, final BookIBean book, final BookDirectoryBean chapter, final int position) {
        if (action != BUY_ACTION || book == null || chapter == null) {
            return;
        }
        // Guests are sent to login, and no request is made.
        if (!settingsHelper.isLoginUser()) {
            ApiConfig.gotoLogin(activity);
            return;
        }
        // The request needs the activity as an AppCompatActivity.
        new GetBuyBatchChapterDialogRequest((AppCompatActivity) activity, action, book.getBookId(), chapter.getChapterId(), new DataCallback() {
            @Override
            public void success(Object data) {
                AudioBatchListInfo info = (AudioBatchListInfo) data;
                // No options, or a closing screen, ends the flow without a message.
                if (info == null || info.getBatchInfoList().isEmpty() || activity.isFinishing()) {
                    return;
                }
                AudioBatchInfo one = info.getBatchInfoList().get(0);
                // Coins are balance plus scrolls. With no-tip set and a single-chapter first
                // option, a balance of 30 and 20 scrolls make 50: a price of 40 is paid at once,
                // while a price of 60 shows the dialog.
                int coins = info.getAccountInfo().getBalance() + info.getAccountInfo().getScrolls();
                if (info.getAccountInfo().getIsNoTip() == 1 && one.getType() == BUY_TYPE_ONE_CHAPTER && coins >= one.getPrice()) {
                    pay(activity, book, chapter, position, one, 1);
                } else {
                    showBuyDialog(activity, info, book, chapter, position);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    private void showBuyDialog(final Activity activity, AudioBatchListInfo info, final BookIBean book, final BookDirectoryBean chapter, final int position) {
        final AppDialog dialog = new AppDialog(activity);
        dialog.setContentView(R.layout.dialog_buy_chapter);
        ((TextView) dialog.findViewById(R.id.tv_buy_title)).setText(chapter.getChapterName());
        ((TextView) dialog.findViewById(R.id.tv_buy_balance)).setText(Html.fromHtml(info.getBalanceStr()));
        final List<AudioBatchInfo> options = info.getBatchInfoList();
        // The first option starts checked, so confirm always has an option to pay.
        options.get(0).isChecked = true;
        final BuyBatchAdapter adapter = new BuyBatchAdapter(options, activity);
        adapter.setOnItemClickListener((view, item, pos) -> {
            // Only the tapped option stays checked, so confirm pays exactly one option.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).isChecked = i == pos;
            }
            adapter.notifyDataSetChanged();
        });
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_buy_options);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        final CheckBox noTip = (CheckBox) dialog.findViewById(R.id.cb_no_tip);
        dialog.findViewById(R.id.tv_buy_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_buy_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request; the result shows as a toast and an event.
                dialog.dismiss();
                for (AudioBatchInfo option : options) {
                    if (option.isChecked) {
                        // The checkbox decides the no-tip flag sent with the purchase.
                        pay(activity, book, chapter, position, option, noTip.isChecked() ? 1 : 0);
                    }
                }
            }
        });
        dialog.show();
    }

    private void pay(Activity activity, BookIBean book, final BookDirectoryBean chapter, final int position, AudioBatchInfo option, int isNoTip) {
        DataCallback callback = new DataCallback() {
            @Override
            public void success(Object data) {
                CommonUtils.showToast(R.string.string_buy_success, false);
                // A chapter marked as playing posts BUY_TYPE_PLAYING_CHAPTER and any other posts
                // BUY_TYPE_CHAPTER, each with its list position.
                EventBus.getDefault().post(new BuySuccessEvent(chapter.isPLaying ? BUY_TYPE_PLAYING_CHAPTER : BUY_TYPE_CHAPTER, position, chapter));
            }

            @Override
            public void fail(String msg) {
            }
        };
        // A single chapter is bought with the no-tip flag; a batch is bought with the option's
        // batch id in that place.
        if (option.getType() == BUY_TYPE_ONE_CHAPTER) {
            new BuyChapterDialogRequest(book.getBookId(), isNoTip, chapter.getChapterId(), (AppCompatActivity) activity, callback);
        } else {
            new BuyChapterDialogRequest(book.getBookId(), option.getBatchId(), chapter.getChapterId(), (AppCompatActivity) activity, callback);
        }
    }

    /**
     * Reads the book's directory again and copies the paid marks onto chapters (the player's
     * own chapter objects), so chapters bought in a batch play without being offered again.
     */
    public static void refreshPaid(Context context, String bookId, final List<BookDirectoryBean> chapters, final Runnable done) {
        // Failures and empty replies end here without calling done.
        new DirectoryRequest(context, bookId, 1, "", 0, new DataCallback() {
            @Override
            public void success(Object data) {
                BookDirectoryList fresh = (BookDirectoryList) data;
                // A null target list also returns early, before done.
                if (fresh == null || fresh.getChapterList() == null || chapters == null) {
                    return;
                }
                // Matched by chapter id over every pair, so only the paid marks change; order and
                // other fields stay as they were.
                for (BookDirectoryBean update : fresh.getChapterList()) {
                    for (BookDirectoryBean chapter : chapters) {
                        if (update.getChapterId().equals(chapter.getChapterId())) {
                            chapter.setIsPay(update.getIsPay());
                        }
                    }
                }
                // done runs on the reply thread's callback, after every mark is copied.
                done.run();
            }

            @Override
            public void fail(String msg) {
            }
        });
    }
}
