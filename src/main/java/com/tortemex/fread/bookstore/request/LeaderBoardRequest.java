/*
 * GET request for one page of a ranking list, sent from the constructor. The response data object
 * is parsed into a BookRankBean, which carries the tab titles and the book cells. Success and
 * failure are passed to the listener when it is not null.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜列表
 */

public class LeaderBoardRequest extends BaseHttpTask {

    public LeaderBoardRequest(AppCompatActivity activity, boolean isShowLoading, String id,
                              int pageInt, DataCallback callback) {
        super(activity, callback);
        String getUrl = ApiConfig.getBaseUrl() + "/api/leaderBoard/list";
        Map<String, String> params = new HashMap<>();
        // id is put as given; unlike CommentListRequest, null is not mapped to an empty string.
        params.put("id", id);
        params.put("pageNum", pageInt + "");
        // Fixed page size of 10; pageInt is sent as text.
        params.put("pageSize", "10");
        // isShowLoading only chooses which message text is passed to the GET call.
        if (isShowLoading) {
            onStartTaskGet(getUrl, params, "正在加载");
        } else {
            onStartTaskGet(getUrl, params, "");
        }
    }

    @Override
    public Object onParserData(JSONObject data) throws JSONException {
        // Unlike CommentListRequest, the payload is a single object, parsed whole into one
        // BookRankBean.
        return GsonUtils.fromJson(data.toString(), BookRankBean.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        return false;
    }
}
