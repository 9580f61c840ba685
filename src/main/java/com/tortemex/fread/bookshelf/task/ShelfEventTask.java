/*
 * Fetches the bookshelf event list when constructed and picks at most one event to show, returned
 * from onParserData with its picture downloaded to a local cache file. The choice rests on two
 * preferences: an '&'-joined list of event ids already shown and the day of the last showing. On a
 * new day the first event is chosen and the id list restarts; on the same day the first event not
 * in the list whose picture downloads is chosen. Any response code other than 100 goes to the
 * listener as a failure.
 */
package com.tortemex.fread.bookshelf.task;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.net.callback.DownloadCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.SessionHttpTask;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书架活动
 */

public class ShelfEventTask extends SessionHttpTask {

    public ShelfEventTask(AppCompatActivity activity, DataCallback callback) {
        super(activity, callback);
        String url = ApiConfig.getBaseUrl() + "/api/bookshelf/getEventList";
        onStartTaskPost(url, new HashMap(), "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException, SdcardException, NetworkException {
        Object shownEvent = null;
        // An event is only picked when the inherited responseCode equals keyCodeSuccess; otherwise
        // null is returned.
        if(responseCode == keyCodeSuccess){
            /**
             * 成功获取活动列表
             * 判断之前有没有展示过活动，没展示就通知展示，将当天展示过的活动过滤后，取出第一个活动展示
             * 上次展示时间和本次的比较，相同的判断展示过的活动，不同的话就直接展示第一个活动
             */
            List<EventInfo> eventInfoList = new ArrayList<>();
            // getJSONArray throws JSONException when "eventList" is missing, unlike the optional
            // lookups used elsewhere.
            JSONArray jsonArray = jsonObject.getJSONArray("eventList");
            for (int i = 0; i < jsonArray.length(); i++) {
                EventInfo eventInfo = new EventInfo(jsonArray.getJSONObject(i));
                eventInfoList.add(eventInfo);
            }

            //获取展示过的活动id列表
            String eventIds = PrefUtils.getString("SHELF_EVENTIDS_KEY");
            String[] eventIdArray = null;
            // An absent or empty preference becomes an empty array, because splitting "" on '&'
            // would give one empty id instead.
            if(TextUtils.isEmpty(eventIds)){
                eventIdArray = new String[0];
            }else{
                eventIdArray = eventIds.split("&");
            }
            //获取上次展示活动的时间
            long lastTime = PrefUtils.getLong("SHELF_EVENT_SHOWTIME_KEY", -1L);
            long currentDay = CommonUtils.toDay(CommonUtils.getCurrentTime());
            //判断上次展示是否是今天
            if(currentDay == lastTime){
                //所有活动筛选
                for (int i = 0; i < eventInfoList.size(); i++) {
                    EventInfo eventInfo = eventInfoList.get(i);
                    boolean showEvent = true;
                    for (int j = 0; j < eventIdArray.length; j++) {
                        if(eventIdArray[j].equals(eventInfo.getEventId())){
                            showEvent = false;
                            break;
                        }
                    }
                    if(showEvent){
                        //记录当前展示过的活动
                        recordShownEvent(eventIdArray, eventInfo.getEventId());
                        //缓存展示的活动图片，缓存失败则继续筛选下一个活动
                        String picPath = cacheEventPic(eventInfo.getPicUrl());
                        // A null path means the download failed, so the loop goes on to the next
                        // unseen event; if none succeed null is returned.
                        if(picPath != null){
                            eventInfo.setPicPath(picPath);
                            shownEvent = eventInfo;
                            break;
                        }
                    }
                }
            }else if(!eventInfoList.isEmpty()){
                //如果当前的时间和上次保存的时间不是同一天，说明当前是第一次完成活动获取
                //直接展示第一个活动，并记录
                EventInfo eventInfo = eventInfoList.get(0);
                //记录当前展示过的活动
                recordShownEvent(new String[0], eventInfo.getEventId());
                //缓存展示的活动图片
                String picPath = cacheEventPic(eventInfo.getPicUrl());
                if(picPath != null){
                    eventInfo.setPicPath(picPath);
                    shownEvent = eventInfo;
                }else {
                    // The event stays recorded even though its picture failed, so a later parse on
                    // the same day skips it.
                    shownEvent = null;
                }
            }
        }
        return shownEvent;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if(listener != null){
            listener.fail(err);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object o) {
        if(listener != null){
            listener.success(o);
        }
    }

    @Override
    public boolean onHandleCode(int code, String desc, Object o) {
        // Every code other than 100 is sent to the listener as a failure and marked handled; 100
        // returns false.
        if (code != 100) {
            if(listener != null){
                listener.fail(desc);
            }
            return true;
        }
        return false;
    }

    private String cacheEventPic(String picUrl) throws SdcardException, NetworkException {

        // The cache path is the root path plus fread/cache/, the name CommonUtils.toFileName gives
        // the URL, and a .jpg suffix.
        final String picPath = CommonUtils.getRootPath()
                + "/fread/cache/" + CommonUtils.toFileName(picUrl) + ".jpg";

        // The callbacks are empty because only downloadFile's boolean result decides what is
        // returned.
        boolean cacheResult = downloadFile(picUrl, picPath, new DownloadCallback() {
            @Override
            public void success(Object response) {
            }

            @Override
            public void fail(String desc) {
            }

            @Override
            public void onProgress(long downloadedSize, long totalSize) {
            }
        });
        // Callers treat the null result as a reason to try the next event or to show nothing.
        if(cacheResult){
            return picPath;
        }else {
            return null;
        }
    }

    /**
     * 记录展示过的活动相关信息
     */
    private void recordShownEvent(String[] shownEventIds, String currentId){
        // For example, shownEventIds {"a","b"} with currentId "c" gives "a&b&c"; an empty array
        // gives just "c".
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < shownEventIds.length; j++) {
            sb.append(shownEventIds[j]+ "&");
        }
        sb.append(currentId);
        PrefUtils.putString("SHELF_EVENTIDS_KEY", sb.toString());
        // Stamping today's day here is what sends the next parse on the same day into the
        // filtering branch.
        PrefUtils.putLong("SHELF_EVENT_SHOWTIME_KEY", CommonUtils.toDay(CommonUtils.getCurrentTime()));
    }
}
