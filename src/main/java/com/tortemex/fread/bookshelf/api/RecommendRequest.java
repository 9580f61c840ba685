package com.tortemex.fread.bookshelf.api;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.BaseRequest;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.listener.DataListener;
import com.tortemex.http.request.RequestBuilder;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class RecommendRequest extends BaseRequest {

    private final String path="/api/bookshelf/recommend";

    public RecommendRequest(){

    }

    public void load(LifecycleProvider lifecycle, DataListener dataListener){
        LogUtils.trace();

        // Left empty: the call sends no fields of its own, only those from CommonParams.
        TreeMap<String, Object> params=new TreeMap<>();

        // This tag is the same action string that RecommendPresenter reports back to its view.
        request=new RequestBuilder()
                .tag("ACTION_RECOMMAND")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(path)
                .params(params)
                .lifecycle(lifecycle)
                .commonParams(CommonParams.getCommonParams())
                .build();

        request.execute(dataListener);
    }
}
