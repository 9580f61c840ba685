/*
 * Fills one bookstore home tab. loadList builds the query, picks one of two endpoints and flattens
 * the response on an IO thread. On page 0 it also rewrites the preference cache, and it delivers
 * the list to the fragment on the main thread. The same preference key, prefix plus title id, is
 * read for the early cached display and written after the network response. Each subscription goes
 * into one CompositeDisposable that dispose() clears.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.request.BookStoreApi;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.http.client.ApiClient;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.subscriber.HttpSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for one bookstore home tab. On page 0 it shows the cached list first, then the network
 * list. It keeps every subscription so that dispose() can cancel them.
 */
public class HomeTabPresenter {
    /**
     * The shared ApiClient instance builds and wraps the Retrofit-style service calls.
     */
    private ApiClient httpClient;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HomeTabFragment fragment;

    public HomeTabPresenter(HomeTabFragment fragment) {
        httpClient = ApiClient.getInstance();
        this.fragment = fragment;
    }

    public void loadList(final String title_id, final int page) {
        //加载缓存数据
        if (page == 0) {
            // A missing or unparseable cache yields null or an empty list, and nothing is shown
            // early.
            List<BookStoreTypeIBean> list = GsonUtils.parseList(
                    PrefUtils.getString("key_b_store_list_v2_" + title_id),
                    BookStoreTypeIBean.class);
            if (list != null && !list.isEmpty() && fragment != null) {
                // The cached list is passed with 1 as the second argument. The network result
                // later passes 0, which lets the fragment tell the two apart.
                fragment.showList(list, 1, page);
            }
        }
        //加载网络数据
        Map<String, String> maps = new HashMap<>();
        maps.put("titleID", title_id);
        // Page 0 sends only titleID. Pages from 1 upward add pageNum and a fixed pageSize of 15.
        if (page >= 1) {
            maps.put("pageNum", "" + page);
            maps.put("pageSize", "15");
        }
        ("9".equals(title_id) ? httpClient.wrap(httpClient.create(BookStoreApi.class).getTitle9StoreList(maps))
                : httpClient.wrap(httpClient.create(BookStoreApi.class).getStoreList(maps)))
                .observeOn(Schedulers.io()).map(new Function<HttpResult<List<BookStoreTypeIBean>>,
                HttpResult<List<BookStoreTypeIBean>>>() {
            @Override
            public HttpResult<List<BookStoreTypeIBean>> apply(HttpResult<List<BookStoreTypeIBean>> result) throws Exception {
                List<BookStoreTypeIBean> list = result == null ? null : result.getData();
                if (list != null) {
                    List<BookStoreTypeIBean> tempList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        BookStoreTypeIBean tempBean = list.get(i);
                        // Modules of types 6, 7, 8, 9, 11 and 12 are flattened into one entry per
                        // cell, each carrying the parent type and the cell's index. For example, a
                        // type-7 module with 3 cells becomes 3 entries indexed 0, 1 and 2. The
                        // parent entry itself is not added.
                        if (tempBean.getModelType() == 6 || tempBean.getModelType() == 7
                                || tempBean.getModelType() == 8 || tempBean.getModelType() == 9
                                || tempBean.getModelType() == 12
                                || tempBean.getModelType() == 11) {
                            if (tempBean.getList() != null) {
                                for (int f = 0; f < tempBean.getList().size(); f++) {
                                    BookStoreCellBean storeCellBean = tempBean.getList().get(f);
                                    BookStoreTypeIBean ibean = new BookStoreTypeIBean(tempBean.getModelType(), storeCellBean, f);
                                    tempList.add(ibean);
                                }
                                // The parent's cell list is emptied after its cells are copied
                                // out.
                                tempBean.getList().clear();
                            }
                        } else tempList.add(tempBean);

                    }
                    list = tempList;
                }
                //加载更多时，去除列表开头的“猜你喜欢”
                if (page > 1 && list != null && !list.isEmpty()) {
                    if (list.get(0).getModelType() == 5 && "猜你喜欢".equals(list.get(0).getTitle())) {
                        list.remove(0);
                    }
                }
                //缓存列表
                if (page == 0) {
                    // The freshly flattened list is stored as JSON and then read back, so page 0
                    // delivers the deserialized copy. When the response list is null, the
                    // previously cached list is delivered instead.
                    if (list != null) {
                        PrefUtils.putString("key_b_store_list_v2_" + title_id, GsonUtils.toJson(list));
                    }
                    list = GsonUtils.parseList(
                            PrefUtils.getString("key_b_store_list_v2_" + title_id),
                            BookStoreTypeIBean.class);
                }
                // The processed list replaces the response data. A null result passes through
                // unchanged.
                if (result != null) result.setData(list);
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<HttpResult<List<BookStoreTypeIBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Every loadList call's request is kept, so dispose() cancels them all.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                        if (fragment != null) {
                            // The fragment is checked for null in both callbacks, so a result
                            // arriving after the fragment reference is null is dropped.
                            fragment.showList(result.getData(), 0, page);
                        }
                    }

                    @Override
                    public void onFailure(String errcode, String mess) {
                        if (fragment != null) {
                            // The title id is passed with the message, so the fragment knows which
                            // tab failed.
                            fragment.showError(title_id, mess);
                        }
                    }
                });
    }

    /**
     * Repeat calls are no-ops once the subscriptions are disposed.
     */
    public void dispose() {
        // clear() disposes every stored subscription but keeps the container usable, so later
        // loadList calls are still tracked.
        disposables.clear();
    }
}
