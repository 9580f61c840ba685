package com.tortemex.fread.commonlib.view.loginRegister;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/** The base of the login pages: an app page that finishes itself once its task is done. */
public abstract class BaseFinishActivity extends FYBaseFragmentActivity {
}
