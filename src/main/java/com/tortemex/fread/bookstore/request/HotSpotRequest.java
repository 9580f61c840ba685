/*
 * Loads a page of hot-spot entries and parses the data object's "hotSpotInfo" array into
 * HotSpotInfo objects. Results are delivered through onHandleCode: code 100 passes the parsed list
 * to success, and code 183 passes the message to onHotSpotClick on the listener. onRequestSuccess
 * does nothing, so results never travel through it.
 */
package com.tortemex.fread.bookstore.request;

import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.net.callback.DataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.framework.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class HotSpotRequest extends BaseHttpTask {
    /**
     * Extends DataCallback with a click hook so code 183 can pass its message to the caller.
     */
    public interface HotSpotListener extends DataCallback{
        void onHotSpotClick(String url);
    }

    public HotSpotRequest(AppCompatActivity context, HotSpotListener callback, int page) {
        super(context, callback);
        String url = ApiConfig.getBaseUrl() + "/api/bookstore/hotSpot";
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        // Only page 0 shows the loading text. Later pages pass null.
        if (page == 0)
            onStartTaskGet(url, map, AppContext.context.getString(R.string.fy_load_data));
        else
            onStartTaskGet(url, map, null);
    }

    @Override
    public void onRequestSuccess(Object o) {

    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        // Both branches require a listener. With no listener, or any other code, false is
        // returned.
        if (code == 100 && listener != null) {
            listener.success(data);
            return true;
        }

        if (code == 183 && listener != null) {
            ((HotSpotListener) listener).onHotSpotClick(message);
            return true;
        }

        return false;
    }

    @Override
    public boolean onRequestFailed(String message) {
        listener.fail(message);
        return true;
    }

    @Override
    public Object onParserData(JSONObject object) throws Exception {
        if (object == null) return null;
        // The org.json object is turned into text and re-parsed as a Gson JsonObject.
        JsonObject json = new JsonParser().parse(JSONObjectInstrumentation.toString(object)).getAsJsonObject();

        ArrayList<HotSpotInfo> spots = null;
        // A response without "hotSpotInfo" yields null rather than an empty list.
        if (json.has("hotSpotInfo")) {
            spots = parseHotSpots(json.getAsJsonArray("hotSpotInfo"));
        }
        return spots;
    }

    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray datas) {
        ArrayList<HotSpotInfo> spots = new ArrayList<>();
        Gson gson = new Gson();
        // Each element is mapped to HotSpotInfo in array order.
        for (JsonElement data : datas) {
            HotSpotInfo spot = gson.fromJson(data, HotSpotInfo.class);
            spots.add(spot);
        }
        return spots;
    }

    @Override
    public void onRequestCancel() {

    }
}
