/*
 * Pages through the books of a category. initViews reads the intent extras and calls loadData,
 * which either fetches the sub-category tabs through ClassifyPresenter or asks for page 1 straight
 * away. The presenter answers through the public show methods: showClassifies installs the tab
 * listener, whose setSelected reloads page 1 for the chosen id, and showBooks replaces or extends
 * the list. The fields page, loading and hasMore are shared between the scroll listener and these
 * callbacks, so only one page request runs at a time and paging stops after a short page.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.listener.TabSelectListener;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.presenter.ClassifyPresenter;
import com.tortemex.fread.bookstore.view.adapter.BookSmallAdapter;
import com.tortemex.fread.bookstore.view.widget.SelectTabLayout;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import java.util.List;

/**
 * Category books: the sub-categories of the given category ids as tabs (when intent_key_is_show is
 * "1"), and the books of the selected one, 10 a page; scrolling to the end loads the next page.
 * Without the tabs the list shows the books of all the given ids.
 */
public class BookClassifyActivity extends FYBaseFragmentActivity {

    private ClassifyPresenter presenter;
    private SelectTabLayout tabLayout;
    private EmptyLayout emptyLayout;
    private BookSmallAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The raw category ids from the intent; they go into the tab request and serve as the book
     * query until a tab is chosen.
     */
    private String clsIds;
    private boolean isShowTabs;
    /**
     * Non-null once tabs have arrived; loadData then skips the tab request and reloads books
     * instead.
     */
    private List<ClassifyBean> classifies;
    /** The ids whose books the list shows. */
    private String selectedClsIds;
    /**
     * The page requested last; showBooks reads it to choose between replacing the list (page 1)
     * and appending to it.
     */
    private int page;
    /**
     * True from a request until its reply or failure, so scrolling cannot start a second request.
     */
    private boolean loading;
    /**
     * False until a full page arrives, so no scroll paging happens before the first reply.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_classify_layout;
    }

    @Override
    protected void initViews() {
        clsIds = getIntent().getStringExtra("intent_key_cls_ids");
        // Any value other than "1", including a missing extra, hides the tabs and loads the books
        // of all of clsIds.
        isShowTabs = "1".equals(getIntent().getStringExtra("intent_key_is_show"));
        ((TextView) findViewById(R.id.nva_title)).setText(getIntent().getStringExtra("intent_key_title_name"));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (SelectTabLayout) findViewById(R.id.classify_tab_layout);
        tabLayout.setVisibility(isShowTabs ? View.VISIBLE : View.GONE);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The retry of the empty layout repeats loadData, which fetches the tabs again only if
        // they never arrived.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.classify_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookSmallAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step, so the loading and hasMore checks keep it to one
                // request; it also needs the last item on screen, for example position 9 when 10
                // items are loaded.
                if (!loading && hasMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // The next page number comes from the adapter's own page count, not from the
                    // page field.
                    loadBooks(adapter.getPageCount() + 1);
                }
            }
        });
        presenter = new ClassifyPresenter(this);
        loadData();
    }

    private void loadData() {
        // The loading view covers the list until showBooks, showEmpty or showError replaces it.
        emptyLayout.showLoading();
        if (isShowTabs && classifies == null) {
            presenter.loadClassify(clsIds);
        } else {
            loadBooks(1);
        }
    }

    private void loadBooks(int page) {
        this.page = page;
        loading = true;
        // A selected tab's id comes first; before any selection the intent's ids are used.
        presenter.loadClassifyBooks(selectedClsIds != null ? selectedClsIds : clsIds, page);
    }

    public void showClassifies(final List<ClassifyBean> list) {
        // With no sub-categories the screen shows empty and the tab bar gets no listener, so no
        // books are requested.
        if (list == null || list.isEmpty()) {
            emptyLayout.showEmpty();
            return;
        }
        classifies = list;
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            // Index of the highlighted tab, starting at 0 and kept inside the listener.
            private int selected;

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isSelected(int position) {
                return position == selected;
            }

            @Override
            public void setSelected(int position, boolean fromBuild) {
                // Runs both when the tabs are drawn and on a tap, as fromBuild tells; either way
                // the list shows loading and restarts at page 1 for the chosen id.
                selected = position;
                selectedClsIds = list.get(position).getClsID();
                emptyLayout.showLoading();
                loadBooks(1);
            }

            @Override
            public CharSequence getTitle(int position) {
                return list.get(position).getClsName();
            }
        });
    }

    public void showFailed() {
        // Clearing loading lets a later scroll or retry request again.
        loading = false;
        emptyLayout.showError();
    }

    public void showBooks(List<BookStoreCellBean> books) {
        loading = false;
        // A page counts as full at 10 or more books: a page of 10 allows another request, while 7
        // books or a null list end paging.
        hasMore = books != null && books.size() >= 10;
        // Page 1 replaces the list, even with a null or empty one, then shows either the empty
        // view or the list.
        if (page == 1) {
            adapter.setBooks(books);
            if (books == null || books.isEmpty()) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hideAll();
            }
        } else if (books != null) {
            adapter.appendBooks(books);
        }
    }

    /**
     * Lets the presenter end or resume paging without delivering books; it also closes the pending
     * request.
     */
    public void setHasMore(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }
}
