/*
 * Adds no code of its own; all behavior comes from the UMeng WXCallbackActivity it extends.
 */
package com.tortemex.android.huawei.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
