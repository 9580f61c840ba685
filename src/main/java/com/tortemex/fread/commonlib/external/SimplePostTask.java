/*
 * POST task without an activity: startPost passes no dialog message, so no dialog appears,
 * isShowDialog is false, and a 152 code goes to onHandleCode instead of login.
 */
package com.tortemex.fread.commonlib.external;

import com.melrevia.common.net.callback.DataCallback;

import java.util.Map;

public abstract class SimplePostTask extends BaseHttpTask {
    public void startPost(String url, Map param) {
        onStartTaskPost(url, param, null);
    }

    public SimplePostTask(DataCallback dataCallback) {
        super(null, dataCallback);
    }

    @Override
    protected void finishTask(Object data) throws Exception {
        super.finishTask(data);
    }
}
