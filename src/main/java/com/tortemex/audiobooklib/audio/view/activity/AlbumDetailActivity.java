/*
 * Shows the detail screen for one audiobook album and lets the user play it, add it to the shelf,
 * subscribe or share it. initViews binds a player client first, and only when that client reports
 * a connection does the screen label the play button and ask AlbumDetailPresenter for the book.
 * The presenter answers through showBookDetail, which fills the header, reads the shelf state and
 * builds the tabbed pager; it also answers through onFailure, onRequestStart and the empty-state
 * methods. bookBean, selectedChapter, chapterList and isReverse are set from these callbacks and
 * from public setters, then read by onClick. Play-state and subscription callbacks are ignored
 * when the player is known to hold a different book.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.launcher.ActivityLauncher;
import com.tortemex.audiobooklib.audio.MusicPlayer;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlayerClient;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.presenter.AlbumDetailPresenter;
import com.tortemex.audiobooklib.audio.view.activity.contract.AlbumDetailView;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.bookview.controller.MagicIndicatorHelper;
import com.tortemex.audiobooklib.widget.SettingsHelper;
import com.tortemex.fread.bookview.shelf.ShelfHistoryManager;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.mvp.view.ShareView;
import com.tortemex.fread.commonlib.mvp.view.UserInfoView;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Receives callbacks from three presenters and from the player, and keeps the album, chosen
 * chapter and chapter list that the click handlers forward to the presenter and to the play
 * screen.
 */
@Instrumented
/**
 * 听书 专辑详情界面
 */
public class AlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener, MusicPlayer.PlaybackCallback, AlbumDetailView, ShareView, UserInfoView {

    private EmptyLayout emptyLayout;
    private AppBarLayout appBarLayout;
    private TextView titleView; //标题
    private ImageView shareIcon; //分享
    private TextView authorText; //作者
    private ImageView coverImage; //封面
    private BoldTextView bookNameText; //书籍名
    private TextView bookStateText; //连载
    private TextView priceText; //价格
    private TextView readButton; //开始收听 / 继续收听
    private TextView addBookcaseText; //加入书架
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private AlbumPagerAdapter pagerAdapter;
    private RelativeLayout addBookLayout; //加入书架
    private RelativeLayout subscribeLayout; //加入订阅
    private ImageView listenIcon; //听音乐的icon
    private ImageView addBookIcon; //添加到书架的icon
    private String[] tabTitles; //标签名字
    private MagicIndicatorHelper tabController;

    private String bookId; //书籍id
    private PlayerClient playerManager; // 播放器实现
    private BookIBean bookBean; // 音频书籍对象
    /**
     * Set only by updatePlayButton, and only for a non-null chapter; it stays null until the
     * player reports a chapter and is passed as-is to the play screen and to subscribe.
     */
    private BookDirectoryBean selectedChapter; // 设置当前选择的章节
    /**
     * Written only through setReverse and forwarded unchanged as the "is_reverse" extra when the
     * play screen is opened.
     */
    private boolean isReverse; //音频状态，顺序 倒序
    /**
     * Starts as an empty list so subscribe gets a list before setChapters runs; setChapters
     * replaces the reference with whatever it is given.
     */
    private List<BookDirectoryBean> chapterList = new ArrayList<>(); //音频目录实体列表

    /**
     * The three presenters are built with this activity as their view and handed to the base class
     * through createPresenters.
     */
    private AlbumDetailPresenter albumPresenter = new AlbumDetailPresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);
    private UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);

    /**
     * Created in initViews; onResume, onSuccess and onPlayAction rely on it for settings, user
     * info and play actions.
     */
    private BookConstants albumHelper; //通用的实现

    //滑动监听
    private int lastVerticalOffset;
    /**
     * Filled in showBookDetail, with a no-data string when the book has no title; the title bar
     * shows it once the header is fully collapsed.
     */
    private String albumTitle;

    /**
     * Releases the status bar helper and unbinds the player service; the null check covers a
     * destroy that happens before initPlayer has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        if (null != playerManager) {
            playerManager.unbindService();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }


    /**
     * The player is bound first, but loadData is not called here: the data request waits for the
     * player's onConnected callback, and the loading overlay stays up until the request starts.
     */
    @Override
    protected void initViews() {
        initPlayer();
        com.gyf.barlibrary.ImmersionBar.with(this)
                .statusBarColor(android.R.color.white).statusBarAlpha(0f)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        albumHelper = new BookConstants();
        Intent intent = getIntent();
        // May be null when the extra is missing; the add-to-shelf branch replaces a null id with
        // an empty string.
        bookId = intent.getStringExtra("intent_key_book_id");
        titleView = (TextView) findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);//加粗字体

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, AlbumDetailActivity.class);
                // Checking isFinishing keeps a second tap from calling finish again while the
                // screen is already closing.
                if (!isFinishing()) finish();
            }
        });

        shareIcon = (ImageView) findViewById(R.id.iv_share);//分享

        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        coverImage = (ImageView) findViewById(R.id.iv_book_image);
        listenIcon = (ImageView) findViewById(R.id.iv_listen);
        bookNameText = (BoldTextView) findViewById(R.id.tv_book_name);
        authorText = (TextView) findViewById(R.id.tv_author);
        bookStateText = (TextView) findViewById(R.id.tv_book_state);
        priceText = (TextView) findViewById(R.id.tv_price);

        addBookLayout = (RelativeLayout) findViewById(R.id.rl_add_book);
        addBookIcon = (ImageView) findViewById(R.id.iv_add_book);
        addBookcaseText = (TextView) findViewById(R.id.tv_add_bookcase);

        subscribeLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_view);
        readButton = (TextView) findViewById(R.id.tv_read_btn);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        //empty 界面点击“重试”
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, AlbumDetailActivity.class);
                emptyLayout.showLoading();
                loadData();
            }
        });

        //无网络 点击“重试”
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, AlbumDetailActivity.class);
                emptyLayout.showLoading();
                loadData();
            }
        });

        emptyLayout.showLoading();
        bindListeners();
    }

    /**
     * The shelf state is read again on every resume, so the add-to-shelf control matches the shelf
     * whenever the screen returns. A non-null result means the book is already stored, which greys
     * out and disables the control.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShelfHistoryManager.getInstance().loadBook(bookId, new ShelfHistoryManager.Callback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                    addBookLayout.setClickable(false);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                    addBookcaseText.setText(getString(R.string.book_add_detail));
                } else {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                    addBookLayout.setClickable(true);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.c22293E));
                    addBookcaseText.setText(getString(R.string.string_add_book));
                }
            }
        });
        if (null != albumHelper) {
            SettingsHelper settingsHelper = albumHelper.getSettingsHelper();
            // User info is refreshed only for a logged-in user; a missing settings helper counts
            // as not logged in.
            boolean isLoginUser = null != settingsHelper && settingsHelper.isLoginUser();
            if (isLoginUser && null != userInfoPresenter) {
                userInfoPresenter.updateUserInfo(this);
            }
        }
    }

    /**
     * Sends the share icon, shelf, serial label, subscribe and play views to onClick, which picks
     * the action by view id.
     */
    private void bindListeners() {
        shareIcon.setOnClickListener(this);
        addBookLayout.setOnClickListener(this);
        bookStateText.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        readButton.setOnClickListener(this);

        //滑动事件
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar reports offsets repeatedly during layout and scrolling; unchanged
                // values return early so the title is not set again.
                if (lastVerticalOffset == verticalOffset) {
                    return;
                }
                // Offsets run from 0 down to minus the scroll range. With a range of 300, an
                // offset of -300 counts as collapsed and shows the album title, while -120 shows
                // the generic detail title.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//折叠
                    titleView.setText(albumTitle);
                } else {//展开
                    titleView.setText(getString(R.string.string_album_detail));
                }
                lastVerticalOffset = verticalOffset;
            }
        });

        //根据viewpager中不同的位置选择不同的统计方式
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, AlbumDetailActivity.class);
                // Page 0 is the one other methods cast to ShowFragment; any other page is reported
                // as the detail tab.
                if (position == 0) {
                    StatisticsUtils.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_SHOW_CLICK");
                } else {
                    StatisticsUtils.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_DETAIL_CLICK");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化书籍
     */
    public void initTabs(BookIBean bookBean) {
        // Called from every showBookDetail, so each answer builds a new adapter and indicator for
        // the book it received, which may be null.
        tabTitles = getResources().getStringArray(R.array.album_detail_tabs);
        tabController = new MagicIndicatorHelper();
        viewPager.setOffscreenPageLimit(0);
        indicator = (MagicIndicator) findViewById(R.id.view_pager_indicator);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this, bookBean);
        viewPager.setAdapter(pagerAdapter);
        tabController.setupIndicator(this, indicator, viewPager, Arrays.asList(tabTitles));
    }

    /**
     * 初始化 播放器
     */
    private void initPlayer() {
        // Each onConnected registers this activity for playback callbacks, labels the play button
        // from the player's current chapter and then starts loadData, so book data is requested
        // only after a connection.
        playerManager = new MusicServiceClient(this);
        playerManager.bindService();
        playerManager.setCallback(new PlayerClient.ClientCallback() {
            @Override
            public void onConnected() {
                playerManager.registerCallback(AlbumDetailActivity.this);
                BookDirectoryBean chapter = playerManager.getCurrentChapter(AlbumDetailActivity.this);
                updatePlayButton(chapter);
                loadData();
            }
        });
    }

    public PlayerClient getPlayerManager() {
        return playerManager;
    }

    /**
     * 根据 当前选择的章节动态更新 播放按钮
     */
    public void updatePlayButton(BookDirectoryBean item) {
        if (null != item) {
            selectedChapter = item;
            SpannableStringBuilder spannableStringBuilder;
            if ((playerManager.getPlayState() == 3) || (playerManager.getPlayState() == 0)) {
                spannableStringBuilder = new SpannableStringBuilder(getString(R.string.string_play_continue) + "\n" + item.getChapterName());
            } else {
                spannableStringBuilder = new SpannableStringBuilder(getString(R.string.string_play_ing) + "\n" + item.getChapterName());
            }
            // The span bounds assume the label before the newline is four characters long. With a
            // six-character chapter name the text is 11 characters, and the span covers 4 to 11,
            // so the newline and the whole name are drawn at 75% size.
            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.75f), 4, item.getChapterName().length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            readButton.setText(spannableStringBuilder);
        } else {
            readButton.setText(getString(R.string.string_play_now));
        }
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    /**
     * This hides every overlay state.
     */
    public void hideEmptyView() {
        emptyLayout.hideAll();
    }

    /**
     * Receiving chapters makes the subscribe button clickable; the list is kept by reference and
     * passed to the presenter on subscribe.
     */
    public void setChapters(List<BookDirectoryBean> chapters) {
        subscribeLayout.setClickable(true);
        chapterList = chapters;
    }

    @Override
    public void onClick(View view) {
        // Each branch ends with return, so a click runs at most one action. The serial label and
        // any other unmatched id do nothing beyond this click trail entry.
        CrashTrail.getInstance().onClickEventEnter(view, AlbumDetailActivity.class);
        //添加书籍
        if (view.getId() == R.id.rl_add_book) {
            // The shelf entry is built with type 2 and with blanks when the book has not loaded.
            // The part count goes through a string and back: 120 becomes "120" and then 120, while
            // a missing book parses an empty string.
            BookInfo bookInfo = new BookInfo();
            bookInfo.setType(2);
            bookInfo.setBookId(null == bookId ? "" : bookId);
            bookInfo.setBookName(null == bookBean ? "" : bookBean.getTitle());
            bookInfo.setSerial(CommonUtils.parseSerial(null == bookBean ? "" : bookBean.getIsSerial()));
            bookInfo.setChapterTotalSize(NumberUtils.parseInt(null == bookBean ? "" : "" + bookBean.getTotalPartNum()));
            bookInfo.setBookCoverPicUrl(null == bookBean ? "" : bookBean.getCoverImage());
            bookInfo.setTime(CommonUtils.getCurrentTime());
            ShelfHistoryManager.getInstance().addBook(bookInfo, new ShelfHistoryManager.Callback() {
                @Override
                public void onResult(Object object) {
                    // A null result means the add succeeded, and the control is disabled the same
                    // way onResume does; a non-null result is shown as a repeat-add toast.
                    if (null == object) {//加入成功
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                    } else {//加入失败
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            // Both analytics events fire right after the shelf request is issued, without waiting
            // for its result.
            StatisticsUtils.onEvent(this, "IF_AUDIOBOOK_ADDSHELF_CLICK");
            Map<String, Object> map = new HashMap<>();
            map.put("bookid", (null == bookBean || StringUtils.isEmpty(bookBean.getBookId())) ? "" : bookBean.getBookId());
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "audioBookDetail");
            AnalyticsReporter.reportEventWithParams(this, "IF_AUDIOBOOK_ADDSHELF_CLICK", map);
            return;
        }

        //播放
        if (view.getId() == R.id.tv_read_btn) {
            StatisticsUtils.onEvent(this, "IF_AUDIOBOOK_PLAY_CLICK");
            // Three guards must pass before playing: the pager has a first page, the book has
            // loaded with a non-empty id, and the first page reports its data as loaded. Otherwise
            // the tap only records the statistics event.
            if (null == pagerAdapter || null == pagerAdapter.getItem(0)) {
                return;
            }
            if (null == bookBean || StringUtils.isEmpty(bookBean.getBookId())) {
                return;
            }
            if (!((ShowFragment) pagerAdapter.getItem(0)).isDataLoaded) {
                return;
            }
            ((ShowFragment) pagerAdapter.getItem(0)).onPlayClick();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_fromalbum", true);
            bundle.putBoolean("is_fromlist", false);
            bundle.putSerializable("book_info", bookBean);
            bundle.putSerializable("select_item", selectedChapter);
            bundle.putBoolean("is_reverse", isReverse);
            ActivityLauncher.openPlayDetail(this, bundle, false);
            return;
        }

        //订阅
        if (view.getId() == R.id.rl_subscribe_view) {
            StatisticsUtils.onEvent(this, "IF_AUDIOBOOK_SUSCRIBE_CLICK");
            // Unlike share, this branch has no null check of its own, so the presenter receives
            // the book, chapter list, player and chapter exactly as they are, including a null
            // book before loading.
            albumPresenter.subscribe(bookBean, chapterList, playerManager, selectedChapter);
            return;
        }
        //分享
        if (view.getId() == R.id.iv_share) {
            // Sharing needs a loaded book but asks for share info by bookId with type 2; the
            // answer comes back through onSuccess or onFailure under "ACTION_SHARE".
            if (null == bookBean) {
                return;
            }
            StatisticsUtils.onEvent(this, "IF_AUDIOBOOK_SHARE_CLICK");
            sharePresenter.getShareInfo(2, bookId);
            return;
        }
    }

    @Override
    protected BasePresenter[] createPresenters() {
        // These are the same presenter instances created as fields, so their callbacks land on
        // this activity.
        return new BasePresenter[]{userInfoPresenter, albumPresenter, sharePresenter};
    }

    /**
     * 开始加载数据
     */
    public void loadData() {
        albumPresenter.loadBookDetail(bookId, playerManager);
    }

    @Override
    public void showBookDetail(BookIBean book) {
        bookBean = book;
        // For a null book the header and shelf state are left unchanged, but initTabs below still
        // runs with null.
        if (null != bookBean) {
            albumTitle = StringUtils.isEmpty(book.getTitle()) ? getString(R.string.string_no_data) : book.getTitle();
            ImageUtils.loadImage(coverImage, StringUtils.isEmpty(book.getCoverImage()) ? "" : book.getCoverImage(), 3, R.mipmap.fy_square_book_default_icon);//封面
            bookNameText.setText(albumTitle);//书籍名
            //获取textview的宽度
            bookNameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int realSize = (int) bookNameText.getPaint().measureText(albumTitle);
                    if (realSize > bookNameText.getWidth()) {
                        bookNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//设置较小的字体大小
                    }
                }
            });

            //作者与主播
            String author = StringUtils.isEmpty(book.getAuthor()) ? "" : book.getAuthor();
            String anchor = StringUtils.isEmpty(book.getAuchor()) ? "" : book.getAuchor();
            authorText.setText(getString(R.string.string_author) + getString(R.string.string_kongge2)
                    + author + getString(R.string.string_kongge2) + "|" + getString(R.string.string_kongge2) +
                    getString(R.string.string_anchor_album) + getString(R.string.string_kongge2) + anchor);

            //连载
            bookStateText.setText(StringUtils.isEmpty(book.getIsSerial()) ? getString(R.string.string_no_data) : StringUtils.getSerialDesc(this, book.getIsSerial()));
            //价格
            priceText.setText(StringUtils.isEmpty(book.getPriceDesc()) ? getString(R.string.string_no_data) : book.getPriceDesc());

            //初始化状态
            ShelfHistoryManager.getInstance().loadBook(bookId, new ShelfHistoryManager.Callback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                    } else {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                        addBookLayout.setClickable(true);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.c22293E));
                        addBookcaseText.setText(getString(R.string.string_add_book));
                    }
                }
            });
        }

        //初始化相关的 听书概述 音频目录帮助类
        initTabs(book);
    }

    @Override
    public void onPlayAction(int action, boolean outChange, BookIBean data, BookDirectoryBean item, int position) {
        // Delegates to the shared helper; the outChange argument is not forwarded and false is
        // passed in its place.
        albumHelper.handlePlayAction(action, false, this, data, item, position);
    }

    @Override
    public void onLoading(String apiName, boolean start) {
        // Loading notices are only logged; the overlay is driven by onRequestStart and the failure
        // and empty callbacks.
        LogUtils.log("action：" + apiName);
        switch (apiName) {
            case "ACTION_SHARE":
                LogUtils.log();
                break;
            case "API_GET_BOOK": {
            }
            break;
        }
    }

    @Override
    public void onSuccess(String apiName, Object data) {
        switch (apiName) {
            case "ACTION_SHARE": {
                // A non-null share result opens the share dialog with its ad info; a null result
                // does nothing.
                ShareEntity entity = (ShareEntity) data;
                if (entity != null) {
                    LogUtils.log();
                    LogUtils.log(data);
                    //分享
                    new ShareDialog(this, entity.getAdInfo());
                }
                break;
            }
            case "ACTION_POST_UPDATE_USERINFO": {
                // Updated user info is passed to the shared helper only when both the bean and its
                // inner user info exist.
                UserInfoBean infoBean = (UserInfoBean) data;
                if (infoBean == null || infoBean.getUserInfo() == null) {
                    break;
                }
                UserInfo info = infoBean.getUserInfo();
                if (null != albumHelper) {
                    albumHelper.updateUserInfo(info);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String apiName, int code, String error) {
        switch (apiName) {
            // A share failure only shows a no-network toast, while a failed book request replaces
            // the content with the error view and its retry button.
            case "ACTION_SHARE":
                LogUtils.log();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
            case "API_GET_BOOK":
                showErrorView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestStart(String apiName) {
        switch (apiName) {
            // The overlay is cleared as soon as the book request starts, which removes the loading
            // state shown by initViews and the retry buttons.
            case "API_GET_BOOK":
                if (emptyLayout != null) {
                    emptyLayout.hideAll();
                }
                break;
        }
    }

    /**
     * Returns the player's current book, which can be a different album than this one; null when
     * no player client exists.
     */
    public BookIBean getPlayingBook() {
        if (null == playerManager) {
            return null;
        }
        return playerManager.getCurrentBook();
    }

    /**
     * Asks the player for its current chapter with this activity as context; null when no player
     * client exists.
     */
    public BookDirectoryBean getCurrentChapter() {
        if (null == playerManager) {
            return null;
        }
        return playerManager.getCurrentChapter(this);
    }


    /**
     * The screen reacts only to play-state and subscription changes; speed, progress, download,
     * buffer and chapter events are accepted and ignored.
     */
    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onDurationProgress(long progress, long duration) {
    }

    @Override
    public void onProgress(long remain, boolean isEnd) {
    }

    @Override
    public void onDownloadUpdate(String bookId, String chapterId, String status, int progress, int total) {
    }

    @Override
    public void onBufferChanged(int percent) {
    }

    @Override
    public void onChapterChanged(BookDirectoryBean chapter) {
    }

    @Override
    public void onPlayEnd(BookDirectoryBean chapter) {
    }

    @Override
    public void onChapterSelected(BookDirectoryBean chapter) {
    }

    /**
     * The no-book and low-frame empty states share one icon and differ only in their message; both
     * do nothing when the empty layout is missing.
     */
    @Override
    public void showNoBookEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * This shows the error state with its retry button.
     */
    public void showErrorView() {
        if (emptyLayout != null)
            emptyLayout.showError();
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int state) {
        // Returns early only when both book ids are known and differ. For example, with this album
        // "A" and the player on "B", nothing updates; before the book loads, the update always
        // runs.
        if (null != bookBean && null != bookBean.getBookId() && null != playerManager && null != playerManager.getCurrentBook() && !bookBean.getBookId().equals(playerManager.getCurrentBook().getBookId())) {
            return;
        }
        updatePlayButton(chapter);
        refreshPlayFragment();
    }

    @Override
    public void onPlayerUpdate() {
    }

    @Override
    public void onSubscribeChanged(boolean subscribe, boolean changed) {
        // Same rule as onPlayStateChanged: refresh only when the player's book is not known to
        // differ from this album.
        if (null != bookBean && null != bookBean.getBookId() && null != playerManager && null != playerManager.getCurrentBook() && !bookBean.getBookId().equals(playerManager.getCurrentBook().getBookId())) {
            return;
        }
        refreshPlayFragment();
    }

    /**
     * 跟新播放界面
     */
    private void refreshPlayFragment() {
        // Skips the refresh until the pager and its first page exist, which happens only after
        // showBookDetail has called initTabs.
        if (null == pagerAdapter || null == pagerAdapter.getItem(0)) {
            return;
        }
        ((ShowFragment) pagerAdapter.getItem(0)).refreshView();
    }


    @Override
    protected void updateFloatLayout(boolean visible, boolean isBroad, Intent intent) {
        // The visible and isBroad arguments are ignored: whenever the float layout exists, it is
        // hidden and destroyed.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.destroy();
        }
    }

}
