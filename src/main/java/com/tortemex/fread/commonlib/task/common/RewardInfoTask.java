/*
 * Loads tipping information for a book: the user's account and recharge link, the list of users
 * who tipped, and the tip amounts to choose from. It posts bookId on construction with a loading
 * message. When the inherited responseCode is 100, onParserData fills a RewardInfo from three
 * parts of the response. Any other code reaches the listener as a failure through onHandleCode,
 * and success data goes through onRequestSuccess.
 */
package com.tortemex.fread.commonlib.task.common;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.BaseHttpTask;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.framework.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏信息
 */

public class RewardInfoTask extends BaseHttpTask {
    public RewardInfoTask(AppCompatActivity activity, String id, DataCallback resultCallback) {
        super(activity, resultCallback);
        String url = ApiConfig.getBaseUrl()+"/api/bookstore/rewardInfo";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bookId", id);
        onStartTaskPost(url, paramsMap, AppContext.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object onParserData(JSONObject responseJson) throws JSONException {
        try {
            RewardInfo rewardInfo = new RewardInfo();
            if (responseCode == 100) {
                // getJSONObject and getJSONArray throw when a key is missing, so a response
                // lacking userInfo, userInfoList or rewardInfoList makes the whole method return
                // null instead of a partial object.
                JSONObject jsonObject = responseJson.getJSONObject("userInfo");
                rewardInfo.setAccount(jsonObject.optString("account"));
                rewardInfo.setRechargeUrl(jsonObject.optString("rechargeUrl"));

                JSONArray array = responseJson.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> userInfos = new ArrayList<>();
                for(int i=0;i< array.length();i++){
                    // jsonObject is reused for each array entry; the userInfo values were already
                    // copied out above.
                    jsonObject = array.getJSONObject(i);
                    RewardInfo.FYUserInfo userInfo = new RewardInfo.FYUserInfo();
                    userInfo.setUsername(jsonObject.optString("username"));
                    userInfo.setAvatarUrl(jsonObject.optString("avatarUrl"));
                    userInfo.setRewardMoney(jsonObject.optString("rewardMoney"));
                    userInfo.setNickname(jsonObject.optString("nickname"));

                    // optInt gives 0 when sex or isMonthly is missing or not numeric.
                    userInfo.setSex(jsonObject.optInt("sex"));
                    userInfo.setIsMonthly(jsonObject.optInt("isMonthly"));
                    userInfos.add(userInfo);
                }
                rewardInfo.setUserInfos(userInfos);

                // array is reused for the second list, the tip amounts with their ids.
                array = responseJson.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> rewardPays = new ArrayList<>();
                for(int i=0;i< array.length();i++){
                    jsonObject = array.getJSONObject(i);
                    RewardInfo.FYRewardPay rewardPay = new RewardInfo.FYRewardPay();
                    rewardPay.setRewardMoney(jsonObject.optString("rewardMoney"));
                    rewardPay.setRewardId(jsonObject.optString("rewardId"));
                    rewardPays.add(rewardPay);
                }
                rewardInfo.setRewardPays(rewardPays);
            }
            // For codes other than 100 an empty RewardInfo is returned.
            return rewardInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onHandleCode(int keyCode, String message, Object data) {
        if((keyCode != 100) && listener != null){
            listener.fail(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if(listener != null){
            listener.fail(message);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null){
            listener.success(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
