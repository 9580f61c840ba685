/*
 * Callbacks for a page that shows recommendation requests. The start, completion, success and
 * failure calls all carry the action string, which lets a page tell its requests apart. Only the
 * completion call carries hasMore.
 */
package com.tortemex.fread.usercenter.mvp.view;

import com.tortemex.fread.usercenter.model.RecommendBean;

import java.util.List;

/**
 * A page showing the VIP book recommendations. Results and failures are tagged with the request's
 * action; nextToken is sent with the next request for the batch after this one.
 */
public interface VipRecommendView {

    void onSuccess(String action, Object data);

    void onFailure(String action, int code, String msg);

    void onRequestStart(String action);

    void onRequestComplete(String action, boolean hasMore);

    void showRecommendList(List<RecommendBean.RecommendListBean> recommendList, String nextToken);

    void hideRecommendList();
}
