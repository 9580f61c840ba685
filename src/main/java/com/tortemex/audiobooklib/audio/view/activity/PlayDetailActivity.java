/*
 * Binds a MusicServiceClient and, once that client's callback runs, registers this screen for
 * playback callbacks and applies the launching intent. Every playback callback, the reload event
 * and a finished purchase end in showState. showState redraws the title, cover, chapter, play
 * label, speed, timer and progress from the player, so the screen keeps no playback state of its
 * own. Locked chapters, whether from the intent or from the chapter list, go to
 * BookConstants.handlePlayAction with this activity. EventBus registration and the service binding
 * start in initViews and end in onDestroy.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicPlayer;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlayerClient;
import com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter;
import com.tortemex.audiobooklib.audio.adapter.TimeAdapter;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.request.DirectoryRequest;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.audiobooklib.util.ProcessUtils;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Locale;

/**
 * The full player: the playing chapter with its progress, play/pause, previous/next, speed, sleep
 * timer and the chapter list, where a locked chapter is offered for sale. Opened with the extras
 * is_fromalbum, is_fromlist, book_info, select_item (a locked one is offered at once), is_reverse,
 * or intent_key_book_id.
 */
public class PlayDetailActivity extends BaseFragmentActivity implements MusicPlayer.PlaybackCallback {

    /**
     * Created in initViews after the click listeners are set; the listeners read it only when
     * clicked.
     */
    private PlayerClient player;
    private TextView titleText;
    private TextView chapterText;
    private ImageView coverImage;
    private TextView playButton;
    private TextView speedText;
    private TextView timerText;
    private TextView currentText;
    private TextView totalText;
    private SeekBar seekBar;
    /**
     * Kept in a field so the list listener can dismiss the dialog it belongs to.
     */
    private AppDialog listDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return null;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_play_title);
        chapterText = (TextView) findViewById(R.id.tv_play_chapter);
        coverImage = (ImageView) findViewById(R.id.iv_play_cover);
        playButton = (TextView) findViewById(R.id.tv_play);
        speedText = (TextView) findViewById(R.id.tv_speed);
        timerText = (TextView) findViewById(R.id.tv_timer);
        currentText = (TextView) findViewById(R.id.tv_current_time);
        totalText = (TextView) findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) findViewById(R.id.sb_progress);
        findViewById(R.id.iv_play_back).setOnClickListener(v -> finish());
        playButton.setOnClickListener(v -> {
            // States 1 and 2 are the ones showState labels with the pause text, so a tap in them
            // pauses and a tap in any other state plays.
            if (player.getPlayState() == 1 || player.getPlayState() == 2) {
                player.pausePlayback();
            } else {
                player.play();
            }
        });
        findViewById(R.id.tv_previous).setOnClickListener(v -> player.previousChapter());
        findViewById(R.id.tv_next).setOnClickListener(v -> player.nextChapter(true));
        speedText.setOnClickListener(v -> player.cycleSpeed());
        timerText.setOnClickListener(v -> showTimers());
        findViewById(R.id.tv_chapter_list).setOnClickListener(v -> showChapters());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not while dragging. The progress is in the same
                // units as the duration onDurationProgress set as the maximum.
                player.seekTo(seekBar.getProgress());
            }
        });
        // Registered here and unregistered in onDestroy, so the subscriber methods run only while
        // the screen exists.
        EventBus.getDefault().register(this);
        player = new MusicServiceClient(this);
        // The playback callback is registered and the intent applied only when this callback runs,
        // registering first so this screen already receives callbacks when openIntent changes the
        // player.
        player.setCallback(() -> {
            player.registerCallback(PlayDetailActivity.this);
            openIntent(getIntent());
        });
        player.bindService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so a later call to the connection callback applies
        // the newest intent.
        setIntent(intent);
        openIntent(intent);
    }

    /** Takes the book an id names, and offers the chosen chapter for sale when it is locked. */
    private void openIntent(Intent intent) {
        String bookId = intent.getStringExtra("intent_key_book_id");
        BookIBean current = player.getCurrentBook();
        // Only a book id different from the player's book replaces it. The replacement carries
        // only the id, so the title shows the no-data text until fuller data arrives.
        if (!StringUtils.isEmpty(bookId) && (current == null || !bookId.equals(current.getBookId()))) {
            BookIBean book = new BookIBean();
            book.setBookId(bookId);
            player.setCurrentBook(book);
            new DirectoryRequest(this, bookId, 1, "", 0, new DataCallback() {
                @Override
                public void success(Object data) {
                    BookDirectoryList list = (BookDirectoryList) data;
                    // Ignored once the screen is finishing. A failed request leaves the player
                    // with the bare book and its old list.
                    if (list != null && list.getChapterList() != null && !isFinishing()) {
                        player.setDirectoryList(list.getChapterList());
                        showState();
                    }
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
        // Checked against the list the player holds right now; the directory requested above
        // replaces that list only when its reply arrives.
        BookDirectoryBean chosen = (BookDirectoryBean) intent.getSerializableExtra("select_item");
        List<BookDirectoryBean> chapters = player.getDirectoryList();
        if (chosen != null && chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                BookDirectoryBean chapter = chapters.get(i);
                // Only a chosen chapter that is still VIP and unpaid is offered. A paid or free
                // one just shows the state.
                if (chapter.getChapterId().equals(chosen.getChapterId()) && chapter.getIsVipChapter() && !chapter.getIsPay()) {
                    new BookConstants().handlePlayAction(BookConstants.BUY_ACTION, false, this, player.getCurrentBook(), chapter, i);
                }
            }
        }
        showState();
    }

    /**
     * Redraws everything from the player on each call, so it is safe to call after any change.
     */
    private void showState() {
        BookIBean book = player.getCurrentBook();
        BookDirectoryBean chapter = player.getCurrentChapter(this);
        // A null book or a null title both show the no-data text.
        titleText.setText(book == null || book.getTitle() == null ? getString(R.string.string_no_data) : book.getTitle());
        if (book != null) {
            ImageUtils.loadImage(coverImage, book.getCoverImage(), 3, R.mipmap.fy_square_book_default_icon);
        }
        chapterText.setText(chapter == null ? getString(R.string.string_no_data) : chapter.getChapterName());
        int status = player.getPlayState();
        playButton.setText(status == 1 || status == 2 ? R.string.string_play_pause_now : R.string.string_play_start);
        // Locale.US keeps a dot as the separator, so a speed of 1.5 shows as "1.5X" in every
        // locale.
        speedText.setText(String.format(Locale.US, "%sX", player.getSpeed()));
        showTimer(player.getTimerRemaining(), false);
        onDurationProgress(player.getProgress(), player.getDuration());
    }

    /** The sleep timer: its mode and time left. */
    private void showTimer(long remain, boolean isEnd) {
        // isEnd forces the off label whatever mode the player reports. Mode 2 shows the remaining
        // time, mode 1 the end-of-chapter text, and anything else the plain timer label.
        int mode = isEnd ? 0 : player.getTimerMode();
        if (mode == 2) {
            timerText.setText(ProcessUtils.formatTime(remain));
        } else if (mode == 1) {
            timerText.setText(R.string.string_after_hear_chapter);
        } else {
            timerText.setText(R.string.string_timing);
        }
    }

    private void showTimers() {
        final List<TimeEntry> entries = player.getTimeEntries();
        // Without entries from the player, no dialog opens.
        if (entries == null) {
            return;
        }
        final AppDialog dialog = new AppDialog(this);
        dialog.setContentView(R.layout.dialog_play_list);
        final TimeAdapter adapter = new TimeAdapter(entries, this);
        adapter.setOnItemClickListener((view, item, pos) -> {
            for (TimeEntry entry : entries) {
                // Compared by identity, so only the tapped entry stays checked, even if two
                // entries are equal in content.
                entry.isChecked = entry == item;
            }
            player.setTimingEntry((TimeEntry) item, false);
            dialog.dismiss();
            // Redrawn after the player takes the entry, so the timer label shows the new mode.
            showState();
        });
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_play_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        dialog.show();
    }

    private void showChapters() {
        List<BookDirectoryBean> chapters = player.getDirectoryList();
        if (chapters == null) {
            return;
        }
        // A new dialog and adapter on each open, built over the player's current list.
        listDialog = new AppDialog(this);
        listDialog.setContentView(R.layout.dialog_play_list);
        ChapterListAdapter adapter = new ChapterListAdapter(chapters, this);
        adapter.setListener(new ChapterListAdapter.ChapterListener() {
            @Override
            public void onChapterSelected(int position, BookDirectoryBean bean) {
                listDialog.dismiss();
                // A playable chapter goes straight to the player; the screen updates through the
                // playback callbacks.
                player.playChapter(bean);
            }

            @Override
            public void onLockedChapterClick(int position, BookDirectoryBean bean) {
                listDialog.dismiss();
                // A locked chapter starts the buy flow in this activity instead of playing.
                new BookConstants().handlePlayAction(BookConstants.BUY_ACTION, false, PlayDetailActivity.this, player.getCurrentBook(), bean, position);
            }
        });
        RecyclerView list = (RecyclerView) listDialog.findViewById(R.id.rv_play_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        listDialog.show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unbinding here pairs with the bindService in initViews.
        player.unbindService();
        super.onDestroy();
    }

    @Override
    protected void updateFloatLayout(boolean visible, boolean isBroad, Intent intent) {
        // The mini-player stays hidden on the player itself.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(PlayDetailsRefreshEvent event) {
        // Posted when the player's list is reloaded, so the screen redraws with it.
        showState();
    }

    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // refreshPaid copies the new paid marks onto the player's own chapter objects, then
        // redraws. A batch purchase therefore unlocks every bought chapter in the player's list.
        BookIBean book = player.getCurrentBook();
        if (book != null) {
            BookConstants.refreshPaid(this, book.getBookId(), player.getDirectoryList(), this::showState);
        }
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int state) {
        showState();
    }

    @Override
    public void onPlayEnd(BookDirectoryBean chapter) {
        showState();
    }

    @Override
    public void onChapterChanged(BookDirectoryBean chapter) {
        showState();
    }

    @Override
    public void onChapterSelected(BookDirectoryBean chapter) {
        showState();
    }

    @Override
    public void onProgress(long remain, boolean isEnd) {
        // Timer ticks update only the timer label.
        showTimer(remain, isEnd);
    }

    @Override
    public void onDurationProgress(long progress, long duration) {
        // The maximum is set before the progress because SeekBar clamps progress to the current
        // maximum. Both long values are cast to int.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) progress);
        currentText.setText(ProcessUtils.formatTime(progress));
        totalText.setText(ProcessUtils.formatTime(duration));
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Same format as showState, so a speed change needs no full redraw.
        speedText.setText(String.format(Locale.US, "%sX", speed));
    }
}
