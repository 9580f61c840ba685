package com.tortemex.fread.commonlib.task.user;

import com.melrevia.common.net.callback.DataCallback;

/**
 * Extends DataCallback with the two extra failure paths that LoginTask and ThirdLoginTask report.
 */
public interface LoginCallback extends DataCallback {
    void loginVerificationFail(String msg);
    void loginAccountPasswordFail(String msg);
}
