/*
 * Builds the home screen's shelf tab and feeds RecyclerViews from three sources:
 * ShelfHistoryManager for the stored books, the two presenters for the gift bag and the
 * recommendations, and HistoryTask for the history timeline. onCreateView must run first, because
 * it makes the adapters and attaches the presenters that onViewCreated then asks to load;
 * onDestroyView detaches them again. Every asynchronous callback checks getView(), so a reply that
 * arrives after the view is gone changes nothing. The shelf and recommendation rows share one
 * adapter class and one BookUpdateChecker, which draws the new-chapter badges and is told when a
 * book is opened.
 */
package com.tortemex.fread.bookshelf.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.audiobooklib.launcher.ActivityLauncher;
import com.tortemex.android.R;
import com.tortemex.fread.bookshelf.api.ShelfTabListener;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.mvp.view.GiftBagView;
import com.tortemex.fread.bookshelf.mvp.view.RecommendView;
import com.tortemex.fread.bookshelf.presenter.GiftBagPresenter;
import com.tortemex.fread.bookshelf.presenter.RecommendPresenter;
import com.tortemex.fread.bookshelf.task.HistoryTask;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.bookstore.request.GiftBagRequest;
import com.tortemex.fread.bookview.shelf.BookActions;
import com.tortemex.fread.bookview.shelf.ShelfHistoryManager;
import com.tortemex.fread.commonlib.external.BookOpenState;
import com.tortemex.fread.commonlib.model.RecommendBookInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf tab: the books stored on this device with their update badges, the gift bag until it
 * is received ("fy_gift_key"), the reading-history timeline and the server's recommendations.
 * A tap opens a book in the reader, a long press offers to take it off the shelf.
 */
public class FYShelfFragment extends Fragment implements GiftBagView, RecommendView {

    /**
     * Set by ShelfFragmentFactory; it may stay null, so every call through it is guarded.
     */
    private ShelfTabListener tabListener;
    /**
     * One checker serves the whole tab: refresh fills it through fetchUpdates, shelf cells read it
     * through updateBadge while binding, and openBook has it take in a book's new chapter total.
     */
    private final BookUpdateChecker updateChecker = new BookUpdateChecker();
    private GiftBagPresenter giftBagPresenter;
    private RecommendPresenter recommendPresenter;
    private BookAdapter shelfAdapter;
    private BookAdapter recommendAdapter;
    private HistoryAdapter historyAdapter;
    private TextView emptyView;
    private TextView giftBagView;
    private View recommendTitle;
    /**
     * Kept as a field because hide and handleBack toggle its visibility; it is null before
     * onCreateView has run.
     */
    private RecyclerView historyList;

    public void setTabListener(ShelfTabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fy_shelf_fragment_layout, container, false);
        // true marks the shelf adapter, which adds badges and the long press that removes a book;
        // the recommendation adapter below gets false.
        shelfAdapter = new BookAdapter(true);
        RecyclerView shelfList = (RecyclerView) view.findViewById(R.id.shelf_recycler_view);
        // Three covers per row.
        shelfList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        shelfList.setAdapter(shelfAdapter);
        recommendAdapter = new BookAdapter(false);
        RecyclerView recommendList = (RecyclerView) view.findViewById(R.id.shelf_recommend_list);
        // Recommendations scroll sideways in a single row.
        recommendList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendList.setAdapter(recommendAdapter);
        recommendTitle = view.findViewById(R.id.shelf_recommend_title);
        historyAdapter = new HistoryAdapter();
        historyList = (RecyclerView) view.findViewById(R.id.shelf_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(historyAdapter);
        emptyView = (TextView) view.findViewById(R.id.shelf_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the empty shelf leads to the store tab
                if (tabListener != null) tabListener.onTabSelected(1);
            }
        });
        // Each tap fetches the timeline anew; the list stays hidden until a non-empty reply
        // arrives.
        view.findViewById(R.id.shelf_history_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        giftBagView = (TextView) view.findViewById(R.id.shelf_gift_bag);
        giftBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveGiftBag();
            }
        });

        // The host activity must implement LifecycleProvider, or this cast throws
        // ClassCastException; other methods likewise cast it to AppCompatActivity.
        LifecycleProvider lifecycle = (LifecycleProvider) getActivity();
        giftBagPresenter = new GiftBagPresenter(lifecycle);
        // Attached here so the loads requested in onViewCreated have a view to answer; a recreated
        // view gets fresh presenters.
        giftBagPresenter.attachView(this);
        recommendPresenter = new RecommendPresenter(lifecycle);
        recommendPresenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refresh returns at once while getView() is null, which is why it runs here, once the
        // view from onCreateView is set, and not inside onCreateView.
        refresh();
        recommendPresenter.loadRecommend();
        // The value "1" under fy_gift_key marks the bag as received, so the request is skipped and
        // the banner is never filled in.
        if (!"1".equals(PrefUtils.getString("fy_gift_key"))) {
            giftBagPresenter.loadGiftBag();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attachView calls in onCreateView.
        giftBagPresenter.detachView();
        recommendPresenter.detachView();
        super.onDestroyView();
    }

    /** Reloads the shelf from the local store, then asks the server which books have new chapters. */
    public void refresh() {
        // Does nothing before onCreateView or after onDestroyView, so the home screen may call
        // show at any time.
        if (getView() == null) return;
        ShelfHistoryManager.getInstance().loadShelf(new ShelfHistoryManager.Callback() {
            @Override
            public void onResult(Object object) {
                // The shelf loads asynchronously, so the view may be gone by the time the result
                // arrives.
                if (getView() == null) return;
                // A null result counts as an empty shelf, which then shows the empty prompt.
                List<BookInfo> books = object == null ? new ArrayList<BookInfo>() : (List<BookInfo>) object;
                shelfAdapter.setBooks(books);
                emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
                // Updates are asked for only after the list is in place; when the checker reports,
                // a full rebind redraws every shelf badge through updateBadge.
                updateChecker.fetchUpdates((AppCompatActivity) getActivity(), books, new BookUpdateChecker.RefreshCallback() {
                    @Override
                    public void onRefresh() {
                        shelfAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** The home screen shows the shelf tab. */
    public void show() {
        // Reloads on every visit, so the cells match the local store as it is now.
        refresh();
    }

    /** The home screen leaves the shelf tab: the history timeline closes. */
    public void hide() {
        // Only the timeline closes; the shelf and recommendation lists stay as they are.
        if (historyList != null) historyList.setVisibility(View.GONE);
    }

    /** Back closes the history timeline first; true when the shelf used the key. */
    public boolean handleBack() {
        // Returns false when the timeline is already hidden or the view was never created, leaving
        // Back to the caller.
        if (historyList != null && historyList.getVisibility() == View.VISIBLE) {
            historyList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * cover is the tapped cell's image; the opening overlay takes its drawable.
     */
    private void openBook(BookInfo book, ImageView cover) {
        // opening the book takes in the server's new chapter total, so its badge goes
        updateChecker.syncChapterCount(book, book.getType(), null);
        // For type 2 neither OpenBookView.current nor BookOpenState.hasOpenBook is set.
        if (book.getType() == 2) {
            // an album added from its page opens on that page, not in the text reader
            ActivityLauncher.openAlbumDetail(getActivity(), book.getBookId());
            return;
        }
        // The overlay goes onto the window before the reader starts and stays until something
        // closes OpenBookView.current; each new open replaces the reference.
        OpenBookView.current = new OpenBookView(getActivity(), cover);
        BookOpenState.hasOpenBook = true;
        BookActions.openBook(getActivity(), book.getBookId());
    }

    /**
     * Asks first; cancel changes nothing.
     */
    private void confirmRemove(final BookInfo book) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.shelf_remove_title)
                .setMessage(getString(R.string.shelf_remove_message, book.getBookName()))
                .setNegativeButton(R.string.shelf_cancel, null)
                .setPositiveButton(R.string.shelf_remove_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the book from the local store first, then from the adapter's
                        // list; remove(book) finds the exact instance that was bound to the cell,
                        // since that object came from this list.
                        ShelfHistoryManager.getInstance().removeBook(book.getBookId());
                        shelfAdapter.books.remove(book);
                        shelfAdapter.notifyDataSetChanged();
                        // Removing the last book brings the empty prompt back.
                        emptyView.setVisibility(shelfAdapter.books.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                })
                .show();
    }

    /**
     * Each call starts a new HistoryTask; the reply either fills and opens the timeline or, when
     * there is no history, only shows a toast.
     */
    private void loadHistory() {
        new HistoryTask((AppCompatActivity) getActivity(), new DataCallback() {
            @Override
            public void success(Object data) {
                if (getView() == null) return;
                // A null reply, a null list and an empty list all count as no history.
                List<BookInfo> books = data == null ? null : ((HistoryInfo) data).getBookList();
                if (books == null || books.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.shelf_history_empty), false);
                    return;
                }
                // The task's list is used as it is and replaces the previous timeline.
                historyAdapter.books = books;
                historyAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(String desc) {
                // A failure only shows its message; the timeline keeps its current state.
                CommonUtils.showToast(desc, false);
            }
        });
    }

    /**
     * Claims the gift bag when its banner is tapped.
     */
    private void receiveGiftBag() {
        new GiftBagRequest((AppCompatActivity) getActivity(), new DataCallback() {
            @Override
            public void success(Object msg) {
                // The message from the request is shown as text, then the banner hides.
                CommonUtils.showToast(String.valueOf(msg), false);
                giftBagView.setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
                // A failure hides the banner only when fy_gift_key already reads "1", that is when
                // the bag counts as received; any other failure keeps the banner for another try.
                if ("1".equals(PrefUtils.getString("fy_gift_key"))) giftBagView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loading, failure and completion events are ignored, so a failed load leaves the banner and
     * the recommendations as they were.
     */
    @Override
    public void onLoading(String action, boolean show) {
    }

    @Override
    public void onSuccess(String action, Object data) {
        // Replies that come after the view is gone, or that carry no data, are dropped.
        if (getView() == null || data == null) return;
        // Replies are told apart by their action strings; any other action is ignored.
        if ("ACTION_GET_GIFT_BAG_INFO".equals(action)) {
            GiftInfo giftInfo = (GiftInfo) data;
            // Fills the banner with the gift's title and contents, and only then makes it visible.
            giftBagView.setText(getString(R.string.shelf_gift_bag, giftInfo.getTitle(), giftInfo.getDesc()));
            giftBagView.setVisibility(View.VISIBLE);
        } else if ("ACTION_RECOMMAND".equals(action)) {
            // Recommendations become BookInfo objects so that the same BookAdapter and openBook
            // serve them; only the id, passed through String.valueOf, the name and the cover are
            // copied.
            List<BookInfo> books = new ArrayList<>();
            List<RecommendBookInfo> list = ((HomeRecommendInfo) data).getBookList();
            // A null list yields no books, which hides the recommendation title.
            for (int i = 0; list != null && i < list.size(); i++) {
                BookInfo book = new BookInfo();
                book.setBookId(String.valueOf(list.get(i).getBookId()));
                book.setBookName(list.get(i).getBookName());
                book.setBookCoverPicUrl(list.get(i).getBookCoverUrl());
                books.add(book);
            }
            recommendAdapter.setBooks(books);
            recommendTitle.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String action, int code, String msg) {
    }

    @Override
    public void onComplete(String action) {
    }

    /** Book cells: the shelf's (with the update badge and the long press) or the recommended ones. */
    private class BookAdapter extends RecyclerView.Adapter<BookHolder> {
        private final boolean shelf;
        /**
         * Starts empty so getItemCount works before the first setBooks; setBooks keeps the list it
         * is given, so confirmRemove edits the very list the shelf load returned.
         */
        private List<BookInfo> books = new ArrayList<>();

        BookAdapter(boolean shelf) {
            this.shelf = shelf;
        }

        /**
         * Both callers pass a non-null list, which getItemCount relies on.
         */
        void setBooks(List<BookInfo> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_shelf_book_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final BookHolder holder, int position) {
            // Listeners are set on every bind because holders are reused for other positions; the
            // final variables tie each click to this position's book.
            final BookInfo book = books.get(position);
            holder.name.setText(book.getBookName());
            ImageUtils.loadImage(holder.cover, book.getBookCoverPicUrl(), R.drawable.fy_shelf_cover_bg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(book, holder.cover);
                }
            });
            // Only shelf cells get a badge and a long press; each adapter makes its own holders,
            // so a recommended cell never carries a shelf listener.
            if (shelf) {
                updateChecker.updateBadge(book, holder.badge);
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmRemove(book);
                        // Returning true consumes the press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    /**
     * Caches the cover, name and update-badge views of one book cell, so binding needs no lookups.
     */
    private static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final View badge;

        BookHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.shelf_book_cover);
            name = (TextView) itemView.findViewById(R.id.shelf_book_name);
            badge = itemView.findViewById(R.id.shelf_book_update);
        }
    }

    /** The history timeline: each book with the chapter read (counted from 1); a tap opens it there. */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced as a whole by loadHistory; it stays empty until the first history reply.
         */
        private List<BookInfo> books = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract; the row's views
            // are looked up on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fy_shelf_history_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The chapter line fills the shelf_history_chapter format with the chapter read and
            // the book's chapter total.
            final BookInfo book = books.get(position);
            ((TextView) holder.itemView.findViewById(R.id.shelf_history_name)).setText(book.getBookName());
            ((TextView) holder.itemView.findViewById(R.id.shelf_history_chapter)).setText(
                    getString(R.string.shelf_history_chapter, book.getReadChapterNum(), book.getChapterTotalSize()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens at the same chapter number that the row shows.
                    BookActions.openBookAtChapter(getActivity(), book.getBookId(), book.getReadChapterNum());
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
