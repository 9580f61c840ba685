// Stand-in for Umeng's social SDK (WeChat sign-in), a service that cannot be had here: only the members this app calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The screen the WeChat app returns to; with no WeChat app here it has nothing to hand on. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub closes at once without reading the intent; the Umeng SDK's activity first
        // hands WeChat's response on to the sign-in or share callback.
        finish();
    }
}
