/*
 * Configures the shared HTTP task base for this app's responses. The constructor passes the
 * activity and callback on, then sets the JSON field names read for the status code, message and
 * payload, with 200 taken as the success code.
 */
package com.talnoria.tapRead.request.base;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.tapRead.R;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.commonlib.external.BaseHttpTask;

public abstract class BaseResponseHandler extends BaseHttpTask{
    public BaseResponseHandler(AppCompatActivity activity, DataCallback callback) {
        super(activity, callback);
        keyCode = "code";
        keyMessage = "message";
        keyData = "data";
        keyCodeSuccess = 200;
    }

    /** The story service's origin, from the story_base_url setting; no trailing slash. */
    protected static String storyUrl() {
        return AppContext.context.getString(R.string.story_base_url);
    }
}
