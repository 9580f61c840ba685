/*
 * Loads the category titles and the paged book list of a category for the classify activity. Each
 * call creates a request object that starts at once and reports back through a DataCallback.
 * Results and failures are passed straight to the activity.
 */
package com.tortemex.fread.bookstore.presenter;

import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.request.ClassifyRequest;
import com.tortemex.fread.bookstore.request.ClassifyTitleItemsRequest;
import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.List;

import org.json.JSONArray;

public class ClassifyPresenter {
    private BookClassifyActivity activity;

    public ClassifyPresenter(BookClassifyActivity activity) {
        this.activity = activity;
    }

    public void loadClassify(String ids) {
        new ClassifyTitleItemsRequest(activity, ids, new DataCallback() {
            @Override
            public void success(Object o) {
                // ClassifyTitleItemsRequest hands back its raw JSONArray, so the cast matches that
                // request's parser.
                JSONArray array = (JSONArray) o;
                // The array is turned back into JSON text and parsed by Gson into ClassifyBean
                // items. A null array passes null to the view.
                List<ClassifyBean> beans = array == null ? null : GsonUtils.parseList(JSONArrayInstrumentation.toString(array), ClassifyBean.class);
                activity.showClassifies(beans);
            }

            @Override
            public void fail(String message) {
                activity.showFailed();
            }
        });
    }

    public void loadClassifyBooks(String ids, final int page) {
        new ClassifyRequest(activity, ids, page, new DataCallback() {
            @Override
            public void success(Object o) {
                // ClassifyRequest already parsed the data into a list of BookStoreCellBean, so no
                // conversion is needed here.
                List<BookStoreCellBean> books = (List<BookStoreCellBean>) o;
                activity.showBooks(books);
            }

            @Override
            public void fail(String message) {
                // The failure screen is shown only for the first page. A failed later page leaves
                // the current list visible.
                if (page == 1) {
                    activity.showFailed();
                }
                // Runs for every failed page, so the view keeps offering more pages after a
                // failure.
                activity.setHasMore(true);
            }
        });
    }
}
