/*
 * Loads gift-bag info for a GiftBagView: loadGiftBag starts a GiftBagRequest whose parser callback
 * forwards success, failure and completion to the view, each tagged "ACTION_GET_GIFT_BAG_INFO".
 * Every callback checks isViewAttached when it runs, so results that arrive after the view
 * detaches are dropped. The lifecycle provider given at construction is handed to every request.
 */
package com.tortemex.fread.bookshelf.presenter;

import com.tortemex.fread.bookshelf.api.GiftBagRequest;
import com.tortemex.fread.bookshelf.mvp.view.GiftBagView;
import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class GiftBagPresenter extends BasePresenter<GiftBagView> {

    private LifecycleProvider lifecycle;

    private GiftBagRequest request;

    public GiftBagPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }
    public void loadGiftBag(){
        // Each call makes a new request and overwrites the previous reference; an earlier request
        // is not cancelled here.
        request=new GiftBagRequest();

        request.load(lifecycle, new HttpResultParser<GiftInfo>() {

            @Override
            public void onSuccess(GiftInfo responose) {
                LogUtils.trace();
                if (GiftBagPresenter.this.isViewAttached()){
                    // The view receives the GiftInfo already parsed by HttpResultParser.
                    GiftBagPresenter.this.getView().onSuccess("ACTION_GET_GIFT_BAG_INFO", responose);
                }

            }

            @Override
            public void onFailure(int code, String desc) {
                // The code is logged at debug level and the description at error level before the
                // failure is forwarded.
                LogUtils.debug("code:"+code);
                LogUtils.error("-----desc:"+desc);
                if (GiftBagPresenter.this.isViewAttached()){
                    GiftBagPresenter.this.getView().onFailure("ACTION_GET_GIFT_BAG_INFO", code, desc);
                }
            }
            @Override
            public void onComplete() {
                LogUtils.trace();
                if (GiftBagPresenter.this.isViewAttached()){
                    GiftBagPresenter.this.getView().onComplete("ACTION_GET_GIFT_BAG_INFO");
                }
            }
        });
    }
}
