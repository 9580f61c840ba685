package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Opens a link in the in-app browser. */
public class WebLauncher {

    public static void launchUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.tortemex.fread.bookstore.view.MainBrowserActivity");
        intent.putExtra("url", url);
        intent.putExtra("browsertype", ApiConfig.WEB_TYPE_DEFAULT);
        context.startActivity(intent);
    }
}
