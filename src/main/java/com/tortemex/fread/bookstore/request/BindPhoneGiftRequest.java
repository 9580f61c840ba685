/*
 * Parses a phone-binding gift response into a BindPhoneGiftInfo and routes it by result code. Code
 * 100 delivers the parsed data to the listener, and any other code delivers the message as a
 * failure. The only constructor is protected, passes null context and callback to the base class,
 * and starts no request.
 */
package com.tortemex.fread.bookstore.request;

import com.tortemex.fread.bookstore.model.BindPhoneGiftInfo;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneGiftRequest extends BaseHttpTask {
    @Override
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        // An info object is returned even when the data is null, so success never carries a null
        // here.
        BindPhoneGiftInfo info = new BindPhoneGiftInfo();
        if (jsonObject != null) {// 返回的data的数据是一个object
            JSONObject giftInfo = jsonObject.optJSONObject("giftInfo");
            if (giftInfo != null) {
                // optInt yields 0 when "scrolls" is missing or not a number.
                info.setScrolls(giftInfo.optInt("scrolls"));
            }

        }

        return info;
    }

    @Override
    public boolean onHandleCode(int code, String message, Object data) {
        if (code == 100) {
            onRequestSuccess(data);
        } else {
            onRequestFailed(message);
        }
        // Returns true for every code after choosing success or failure.
        return true;
    }

    @Override
    public boolean onRequestFailed(String message) {
        if (listener != null) listener.fail(message);
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }

    protected BindPhoneGiftRequest() {
        super(null, null);
    }
}
