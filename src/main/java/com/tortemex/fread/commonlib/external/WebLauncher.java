package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.fread.bookstore.navigation.ActivityLauncher;

/**
 * Opens a link: a fread:// scheme opens its native page (nothing, for a page that has not joined
 * the app yet); any other link opens in the in-app browser.
 */
public class WebLauncher {

    public static void launchUrl(Context context, String url) {
        // A null context or an empty url opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("fread://")) {
            openScheme(context, Uri.parse(url));
            return;
        }
        ApiConfig.openWebPage(context, url, "", ApiConfig.WEB_TYPE_DEFAULT);
    }

    /** fread://fyreader?type=T&id=I; false when no joined page serves the type. */
    private static boolean openScheme(Context context, Uri scheme) {
        String id = scheme.getQueryParameter("id");
        // String.valueOf turns a missing type into the text "null", which no case matches, so the
        // switch reaches default instead of throwing.
        String type = String.valueOf(scheme.getQueryParameter("type"));
        switch (type) {
            case "bookDetail":
                ActivityLauncher.startBookDetail(context, id);
                return true;
            case "bookClassify":
                ActivityLauncher.startBookClassify(context, id, scheme.getQueryParameter("title"), "1");
                return true;
            case "rank":
                ActivityLauncher.startRank(context);
                return true;
            case "bookRoom":
                ActivityLauncher.startBookRoom(context);
                return true;
            case "finishBook":
                ActivityLauncher.startFinishBook(context, id);
                return true;
            case "informationflow":
                ActivityLauncher.startInformationflow(context);
                return true;
            case "audioBookDetail":
                // Audiobook details go through the audiobook library's own launcher, not this
                // package's.
                com.tortemex.audiobooklib.launcher.ActivityLauncher.openAlbumDetail(context, id);
                return true;
            case "vipAudioBook":
                ActivityLauncher.startVipAudioBook(context);
                return true;
            default:
                return false;
        }
    }
}
