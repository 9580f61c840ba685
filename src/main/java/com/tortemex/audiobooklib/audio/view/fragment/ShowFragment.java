/*
 * Lists an album's chapters, sorts them on demand and starts playback. onCreateView builds the
 * list and calls loadChapters, which copies the player's list when the player holds this album and
 * otherwise requests the directory. onChapters then stores the list, hands it to the host activity
 * and draws it. onPlayClick chooses a chapter and, if the player does not hold the album yet,
 * gives the player this book and this list. The host must be an AlbumDetailActivity, and a
 * purchase event re-reads the paid marks into the shown chapters.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.PlayerClient;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.request.DirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.fread.commonlib.database.dao.AudioBookCacheStore;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album's chapter tab: the chapters (in either order), a tap plays one. While the player
 * holds this album, its own chapters are shown, so the playing and paid marks follow it.
 */
public class ShowFragment extends Fragment {

    /**
     * Set only when a non-empty chapter list arrives; it stays false after an empty or failed
     * load.
     */
    public boolean isDataLoaded;

    private BookIBean book;
    /**
     * Always in the order received; reversal happens only on the copy showChapters draws.
     */
    private List<BookDirectoryBean> chapters = new ArrayList<>();
    /**
     * A tapped chapter waiting for onPlayClick, which clears it so the next press uses the
     * fallback order.
     */
    private BookDirectoryBean selected;
    private boolean reverse;
    private AlbumChapterAdapter adapter;
    private TextView countText;
    private TextView sortText;

    public static ShowFragment newInstance(int index, BookIBean book) {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("book_info", book);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_show, container, false);
        book = (BookIBean) getArguments().getSerializable("book_info");
        countText = (TextView) view.findViewById(R.id.tv_chapter_count);
        sortText = (TextView) view.findViewById(R.id.tv_sort);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_chapters);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlbumChapterAdapter(new ArrayList<BookDirectoryBean>(), getContext());
        // A tap records the chapter, updates the host's play button and clicks the host's read
        // button, so a tap takes the same path as pressing that button.
        adapter.setOnItemClickListener((v, item, pos) -> {
            selected = (BookDirectoryBean) item;
            host().updatePlayButton(selected);
            host().findViewById(R.id.tv_read_btn).performClick();
        });
        list.setAdapter(adapter);
        // Flips the order, tells the host, and redraws the list without reloading.
        sortText.setOnClickListener(v -> {
            reverse = !reverse;
            host().setReverse(reverse);
            showChapters();
        });
        // Registered here and unregistered in onDestroyView, so purchase events reach only a live
        // view.
        EventBus.getDefault().register(this);
        loadChapters();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private AlbumDetailActivity host() {
        return (AlbumDetailActivity) getActivity();
    }

    /**
     * True only when the player's book has this album's id and its list is non-empty; a null
     * player counts as false.
     */
    private boolean playerHoldsAlbum() {
        PlayerClient player = host().getPlayerManager();
        BookIBean playing = player == null ? null : player.getCurrentBook();
        List<BookDirectoryBean> list = player == null ? null : player.getDirectoryList();
        return playing != null && book.getBookId().equals(playing.getBookId()) && list != null && !list.isEmpty();
    }

    private void loadChapters() {
        if (playerHoldsAlbum()) {
            // A new list but the same chapter objects, so marks the player sets on them show here
            // too.
            onChapters(new ArrayList<>(host().getPlayerManager().getDirectoryList()));
            return;
        }
        new DirectoryRequest(getContext(), book.getBookId(), 1, "", 0, new DataCallback() {
            @Override
            public void success(Object data) {
                BookDirectoryList list = (BookDirectoryList) data;
                // Skipped when the fragment has left its activity by the time the reply comes.
                if (isAdded()) {
                    // A null reply or a null chapter list counts as an empty album.
                    onChapters(list == null || list.getChapterList() == null ? new ArrayList<BookDirectoryBean>() : list.getChapterList());
                }
            }

            @Override
            public void fail(String msg) {
                if (isAdded()) {
                    host().showErrorView();
                }
            }
        });
    }

    private void onChapters(List<BookDirectoryBean> list) {
        chapters = list;
        // The host gets the list even when it is empty.
        host().setChapters(chapters);
        if (chapters.isEmpty()) {
            // An empty list shows the host's empty view, and isDataLoaded stays false.
            host().showLowFrameEmpty();
            return;
        }
        isDataLoaded = true;
        host().hideEmptyView();
        showChapters();
    }

    private void showChapters() {
        // Copied before reversing so chapters keeps its order. The count below uses the full list,
        // so a 20-chapter album shows 20 in either order.
        List<BookDirectoryBean> shown = new ArrayList<>(chapters);
        if (reverse) {
            Collections.reverse(shown);
        }
        adapter.setData(shown);
        countText.setText(getString(R.string.string_chapter_count, chapters.size()));
        sortText.setText(reverse ? R.string.string_sort_desc : R.string.string_sort_asc);
    }

    /**
     * Plays the chosen chapter: the tapped one, else the player's chapter of this album, else where
     * listening last stopped, else the first. A locked chapter is not played: the player screen
     * offers it for sale.
     */
    public void onPlayClick() {
        PlayerClient player = host().getPlayerManager();
        // Choice order: the tapped chapter; else the player's current chapter when the player
        // holds this album; else the chapter matching the saved listening record; else the first
        // chapter.
        BookDirectoryBean chapter = selected;
        if (chapter == null && playerHoldsAlbum()) {
            chapter = player.getCurrentChapter(getContext());
        }
        AudioBookCacheInfo saved = AudioBookCacheStore.getInstance().get(book.getBookId());
        for (BookDirectoryBean c : chapters) {
            // Only the first id match counts, because chapter is no longer null after it. The
            // saved progress is copied onto that chapter before it reaches the player.
            if (chapter == null && saved != null && c.getChapterId().equals(saved.getChapterId())) {
                c.setProgress(saved.getProgress());
                chapter = c;
            }
        }
        if (chapter == null) {
            chapter = chapters.get(0);
        }
        // Cleared so that a later press without a tap falls back again.
        selected = null;
        host().updatePlayButton(chapter);
        BookDirectoryBean current = player.getCurrentChapter(getContext());
        // When this chapter is already in the player, a prepared chapter in state 3 is resumed
        // with play(). Any other state, or any prepared chapter, returns here. Only state 3 with
        // an unprepared chapter goes on to playChapter below.
        if (playerHoldsAlbum() && current != null && current.getChapterId().equals(chapter.getChapterId())) {
            if (player.getPlayState() == 3 && current.isPrepared) {
                player.play();
            }
            if (player.getPlayState() != 3 || current.isPrepared) {
                return;
            }
        }
        if (!playerHoldsAlbum()) {
            // The player adopts this book and this very list, so later changes to its chapter
            // objects show in both places.
            player.setCurrentBook(book);
            player.setDirectoryList(chapters);
        }
        // Only free or paid chapters start here; for a locked one, only the play button was
        // updated.
        if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
            player.playChapter(chapter);
        }
    }

    public void refreshView() {
        if (adapter != null) {
            // Redraws the rows from the current chapter objects without reloading.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // Re-reads the directory, copies the paid marks onto this fragment's chapters, then
        // redraws the rows.
        BookConstants.refreshPaid(getContext(), book.getBookId(), chapters, this::refreshView);
    }
}
