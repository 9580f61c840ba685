/*
 * Loads one page of VIP audiobooks with a POST and forwards the list or the error to the attached
 * VipAudioView. The request is bound to the lifecycle provider given to the constructor. The
 * action tag string is passed to the view so it can tell which request answered.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.VipAudioModel;
import com.tortemex.fread.bookstore.view.contract.VipAudioView;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;

import java.util.TreeMap;

public class VipAudioPresenter extends BasePresenter<VipAudioView> {
    /**
     * The provider is handed to bindLifecycle on every request, which ties each request to that
     * lifecycle.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;

    public VipAudioPresenter(com.trello.rxlifecycle2.LifecycleProvider provider) {
        lifecycleProvider = provider;
    }

    public void loadVipAudioBooks(int page) {
        //参数
        TreeMap<String, Object> map = new TreeMap<>();
        // The page number is sent as text with a fixed page size of 15.
        map.put("pageNum", "" + page);
        map.put("pageSize", "15");

        new HttpRequest.Builder().tag("ACTION_GET_VIP_AUDIO_BOOK_LIST").post().baseUrl(ApiConfig.getBaseUrl())
                .path("/api/audiobook/vipBookList").commonParams(CommonParams.getCommonParams())
                .params(map).bindLifecycle(lifecycleProvider).build().execute(new HttpResultParser<VipAudioModel>() {
            @Override
            public void onSuccess(VipAudioModel vipAudioModel) {
                // Both callbacks reach the view only while it is attached.
                if (isViewAttached()) {
                    // A null model passes a null list to the view rather than an empty one.
                    getView().showList("ACTION_GET_VIP_AUDIO_BOOK_LIST",
                            vipAudioModel == null ? null : vipAudioModel.getList());
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                if (isViewAttached()) {
                    getView().showError("ACTION_GET_VIP_AUDIO_BOOK_LIST",errCode,errDesc);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
