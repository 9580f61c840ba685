/*
 * Loads the directory first, which gives the book name, the chapter list and the ad switches, then
 * opens one chapter at a time through openChapter. chapterNum is the one piece of state that prev
 * and next, the buy flow, the banner and the history save all read. A chapter request either shows
 * the text and moves chapterNum, or on the need-buy code shows the directory title and the batch
 * dialog, or leaves an error in the content view. Requests are bound to the activity's lifecycle,
 * except the history save made in onPause.
 */
package com.tortemex.fread.bookview.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.callback.AdLoadCallback;
import com.tortemex.android.routerlib.provider.AdProvider;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.controller.BuyDialogManager;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.request.HistoryRequest;
import com.tortemex.fread.bookview.shelf.BookActions;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.RedPacketViewManager;
import com.tortemex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The reader: the book of the "BookActivity" extra (Bundle bookId, chapterNum, [offset]) one chapter at a time,
 * with the previous and next chapter. Chapter numbers count from 1; chapterNum 0 (BookActions.openBook) opens the
 * chapter last read (HistoryRequest), else the first. A chapter the user has not bought is not shown: the purchase
 * is offered instead. The last read chapter is saved on leaving, to the server and to the local shelf. It hosts the
 * reading red packet, and from the book's bannerFromNum chapter on (its adInfo, bannerSwitch on) a banner ad at the
 * bottom, shown once one loads.
 */
public class BookViewActivity extends FYBaseFragmentActivity {

    private static final String PATH_DIRECTORY = "/api/read/directory";
    private static final String PATH_CHAPTER = "/api/read/chapter";
    /** Saves the last read chapter; HistoryRequest reads it back from /api/read/getHistory. */
    private static final String PATH_ADD_HISTORY = "/api/read/addHistory";
    /** The server's answer for a chapter that must be bought first. */
    private static final int CODE_NEED_BUY = 131;

    private String bookId;
    private String bookName;
    /**
     * The chapter on screen, counted from 1. It starts as the requested number (0 meaning last
     * read) and moves only when a chapter loads or must be bought.
     */
    private int chapterNum;
    /**
     * Scroll position for the first chapter opened only; openChapter resets it to 0 after use.
     */
    private int offset;
    /**
     * The directory's chapter list, null until loadDirectory succeeds. Its size bounds the next
     * button, and its entries give the titles of unbought chapters.
     */
    private JsonArray chapters;
    /**
     * Ad switches parsed from the directory answer; null when parsing fails, which keeps the
     * banner off.
     */
    private AdSwichInfo adSwichInfo;

    private TextView titleText;
    private TextView contentText;
    private ScrollView scrollView;
    private FrameLayout bannerContainer;
    private RedPacketViewManager redPacketViewManager;
    private BuyDialogManager buyDialogManager = new BuyDialogManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fy_book_view_layout;
    }

    @Override
    protected void initViews() {
        // A missing chapterNum or offset reads as 0 from the Bundle, which opens the last read
        // chapter at the top.
        Bundle bundle = getIntent().getBundleExtra("BookActivity");
        bookId = bundle.getString("bookId");
        chapterNum = bundle.getInt("chapterNum");
        offset = bundle.getInt("offset");
        titleText = (TextView) findViewById(R.id.book_view_title);
        contentText = (TextView) findViewById(R.id.book_view_content);
        scrollView = (ScrollView) findViewById(R.id.book_view_scroll);
        bannerContainer = (FrameLayout) findViewById(R.id.book_view_banner);
        findViewById(R.id.book_view_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons wait for the directory. A chapter below 2 has no previous one, so
                // on chapter 1 the press does nothing.
                if (chapters != null && chapterNum > 1) {
                    openChapter(chapterNum - 1);
                }
            }
        });
        findViewById(R.id.book_view_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 20 chapters, next from chapter 20 does nothing, so chapterNum never passes
                // the directory size.
                if (chapters != null && chapterNum < chapters.size()) {
                    openChapter(chapterNum + 1);
                }
            }
        });
        redPacketViewManager = new RedPacketViewManager(this, (ViewGroup) findViewById(R.id.book_view_root));
        loadDirectory();
    }

    /** A request to the server's path with params and the common parameters. */
    private static HttpRequest.Builder request(String path, Map<String, Object> params) {
        return new HttpRequest.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(path)
                .params(params)
                .commonParams(CommonParams.getCommonParams());
    }

    private void loadDirectory() {
        Map<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        request(PATH_DIRECTORY, params)
                .get()
                .bindLifecycle(this)
                .build()
                .execute(new HttpResultParser<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject book) {
                        bookName = book.get("bookName").getAsString();
                        chapters = book.getAsJsonArray("chapters");
                        try {
                            // AdSwichInfo takes an org.json object, so the Gson tree is turned
                            // into text and parsed again.
                            adSwichInfo = new AdSwichInfo(new JSONObject(book.toString()));
                        } catch (JSONException e) {
                            adSwichInfo = null;
                        }
                        // A requested chapter opens directly, while 0 asks the server for the
                        // chapter last read.
                        if (chapterNum > 0) {
                            openChapter(chapterNum);
                        } else {
                            openLastReadChapter();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        contentText.setText(msg);
                    }

                    @Override
                    public void onError() {
                        contentText.setText(R.string.network_unavailable);
                    }
                });
    }

    private void openLastReadChapter() {
        new HistoryRequest(bookId, this, new DataCallback() {
            @Override
            public void success(Object data) {
                int num = ((BookInfo) data).getReadChapterNum();
                // A history without a read chapter (0 or less) and a failed request both fall back
                // to chapter 1.
                openChapter(num > 0 ? num : 1);
            }

            @Override
            public void fail(String msg) {
                openChapter(1);
            }
        });
    }

    private void openChapter(final int num) {
        Map<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", num);
        request(PATH_CHAPTER, params)
                .get()
                .bindLifecycle(this)
                .build()
                .execute(new HttpResultParser<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject chapter) {
                        // chapterNum moves only once the text arrives, so a failed load leaves the
                        // previous chapter current for prev, next and the save.
                        chapterNum = num;
                        titleText.setText(chapter.get("title").getAsString());
                        contentText.setText(chapter.get("content").getAsString());
                        // The incoming offset applies to the first chapter only: it is copied and
                        // cleared, so later chapters open at the top.
                        final int scrollTo = offset;
                        offset = 0;
                        // The scroll is posted so it runs after the new text has been laid out;
                        // scrolling at once would use the old content height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, scrollTo);
                            }
                        });
                        redPacketViewManager.onOpenChapter();
                        // Each chapter change rechecks the banner, so it appears once the reader
                        // reaches bannerFromNum.
                        loadBanner();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        contentText.setText(msg);
                        if (code == CODE_NEED_BUY) {
                            chapterNum = num;
                            // The directory is 0-based while chapters count from 1, so chapter 3
                            // takes its title from index 2.
                            titleText.setText(chapters.get(num - 1).getAsJsonObject().get("title").getAsString());
                            // The chapter stays current while unbought, so the purchase and the
                            // saved history both point at it.
                            buyDialogManager.showBatchDialog(1, 0, false, BookViewActivity.this,
                                    new DownloadBean(bookId, bookName, num));
                        }
                    }

                    @Override
                    public void onError() {
                        contentText.setText(R.string.network_unavailable);
                    }
                });
    }

    /** The banner once the book's ad switches allow it at the current chapter; it stays until the reader closes. */
    private void loadBanner() {
        // Skips when the switches are missing or off, when the reader is before bannerFromNum
        // (chapter 4 with bannerFromNum 5), or when a banner already sits in the container.
        if (adSwichInfo == null || adSwichInfo.getBannerSwitch() != AdSwichInfo.BANNER_AD_SWITCH_ON
                || chapterNum < adSwichInfo.getBannerFromNum() || bannerContainer.getChildCount() > 0) {
            return;
        }
        // the banner spans the screen; getAdWidth gives its height (3/20 of the screen width)
        AdProvider ads = Router.getAdProvider();
        ads.loadBannerAd(this, bannerContainer, 0, CommonUtils.getScreenWidth(), ads.getAdWidth(), ads.getAppId(), ads.getPosId(),
                new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // The container becomes visible only when an ad actually loads; a failure
                        // leaves it as it was.
                        bannerContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                    }
                });
    }

    /** The chapter read last goes to the server and, for a book on the shelf, to the local shelf. */
    private void saveReadPosition() {
        // Nothing is saved before a chapter number is known, for example while the last read
        // chapter is still being asked for.
        if (chapterNum < 1) {
            return;
        }
        BookActions.saveChapterIndex(bookId, chapterNum);
        Map<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum);
        // not bound to the page, so leaving it does not cut the save short
        request(PATH_ADD_HISTORY, params)
                .post()
                .build()
                .execute(new HttpResultParser<Object>() {
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        redPacketViewManager.onActivityResume();
    }

    @Override
    protected void onPause() {
        // The position is saved on every pause, so leaving, switching apps and locking the screen
        // all record it.
        redPacketViewManager.onActivityPause();
        saveReadPosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The provider's ad is destroyed only when the container holds a banner view, the same
        // test loadBanner uses to avoid a second load.
        if (bannerContainer.getChildCount() > 0) {
            Router.getAdProvider().destroyAd();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The red packet gets the back press first, and the reader closes only when the red packet
        // does not use it.
        if (!redPacketViewManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
