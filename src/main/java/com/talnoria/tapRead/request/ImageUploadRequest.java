/*
 * Uploads one image file with its type as a multipart POST and hands the returned image URL to the
 * StringHolder listener.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.request.base.BaseResponseHandler;
import com.talnoria.tapRead.request.holder.StringHolder;
import com.tortemex.fread.framework.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageUploadRequest extends BaseResponseHandler {

    public ImageUploadRequest(AppCompatActivity activity, StringHolder listener, String type, File data) {
        super(activity, listener);

        String url = storyUrl() + "/api/upload/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);

        Map<String, File> fileParams = new HashMap<String, File>();
        fileParams.put("file", data);

        // Stores the type in the holder before the upload starts, so it travels with the listener
        // to the result.
        if(listener != null) listener.setValue(type);

        // The progress text is the uploading string followed by the type's label, e.g. the cover
        // label for cover.
        onStartTaskPostFile(url, params, fileParams, AppContext.context.getString(R.string.fy_uploading) + getTypeLabel(type));
    }

    private String getTypeLabel(String type){
        // Only avatar, content and cover have labels; any other type returns null.
        switch (type){
            case "avatar":
                return AppContext.context.getString(R.string.fy_avatar);
            case "content":
                return AppContext.context.getString(R.string.fy_img_content);
            case "cover":
                return AppContext.context.getString(R.string.fy_cover);
        }
        return null;
    }

    @Override
    public Object onParserData(JSONObject response) throws Exception {
        // optString gives an empty string when imgurl is absent; a null response gives null.
        if(response != null) return response.optString("imgurl");
        return null;
    }

    @Override
    public boolean onHandleCode(int code, String s, Object object) {
        // Non-200 codes go to fail with the server message and are marked handled.
        if (code != 200 && listener != null) {
            listener.fail(s);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(String errMsg) {
        if(listener != null) listener.fail(errMsg);
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if(listener != null) listener.success(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
