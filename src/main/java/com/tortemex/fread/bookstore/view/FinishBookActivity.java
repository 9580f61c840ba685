/*
 * Loads one channel's finished-book modules and turns the list into adapter rows. A single GET,
 * bound to the activity's lifecycle, answers with a list of modules. Each small-book module is
 * split into one row per book. The empty layout covers loading, failure and empty answers, and a
 * tap on it runs the same load again. onResume and onPause start and stop the banner's automatic
 * scrolling.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.adapter.BookStoreTypeAdapter;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finished books of the channel intent_key_id: a banner, the "all finished" row and small book
 * rows.
 */
public class FinishBookActivity extends FYBaseFragmentActivity {

    /**
     * Appended to ApiConfig's base URL for the request.
     */
    private static final String PATH_FINISH_BOOK_LIST = "/api/finishBook/list";

    private BookStoreTypeAdapter adapter;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_book_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_finish_book_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.finish_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookStoreTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty or error view runs the same request again.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        emptyLayout.showLoading();
        // A TreeMap keeps the query parameters sorted by key.
        Map<String, Object> params = new TreeMap<>();
        // The channel id comes from the intent on every load, retries included.
        params.put("id", getIntent().getStringExtra("intent_key_id"));
        // The tag names the request, bindLifecycle ties it to this activity, and the common
        // parameters go with the channel id.
        new HttpRequest.Builder()
                .tag("ACTION_GET_FINISH_BOOK_LIST")
                .get()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(PATH_FINISH_BOOK_LIST)
                .params(params)
                .commonParams(CommonParams.getCommonParams())
                .bindLifecycle(this)
                .build()
                .execute(new HttpResultParser<List<BookStoreTypeIBean>>() {
                    @Override
                    public void onSuccess(List<BookStoreTypeIBean> list) {
                        if (list == null || list.isEmpty()) {
                            emptyLayout.showEmpty();
                            return;
                        }
                        // The small books of a module become one row each, as on the store tabs.
                        List<BookStoreTypeIBean> rows = new ArrayList<>();
                        for (BookStoreTypeIBean bean : list) {
                            // A model-type-6 module with books becomes one row per book with its
                            // index. Three books give rows (6, book 0, 0), (6, book 1, 1) and (6,
                            // book 2, 2). A type-6 module with a null list is kept as it is.
                            if (bean.getModelType() == 6 && bean.getList() != null) {
                                for (int i = 0; i < bean.getList().size(); i++) {
                                    rows.add(new BookStoreTypeIBean(6, bean.getList().get(i), i));
                                }
                            } else {
                                rows.add(bean);
                            }
                        }
                        adapter.setItems(rows);
                        // The empty layout is hidden only after the rows are in place.
                        emptyLayout.hideAll();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emptyLayout.showError();
                    }

                    @Override
                    public void onError() {
                        // An error is handled like a failure with code -1, so it shows the error
                        // view too.
                        onFailure(-1, null);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner scrolls on its own only while the activity is in front.
        adapter.startBannerAutoScroll();
    }

    @Override
    protected void onPause() {
        // The scrolling stops before the superclass pause runs.
        adapter.stopBannerAutoScroll();
        super.onPause();
    }
}
