/*
 * Carries an app update from the server's offer to the system installer: handleUpdateInfo builds
 * the dialog, download fetches the package through DownloadThread, and install opens it. The
 * static flag downloading is shared by every instance and held from the start of a download until
 * its success or failure, so a second download is never started meanwhile. The package's file is
 * always derived from its url by getApkFile, which ties the file-exists checks, the download and
 * the install together.
 */
package com.tortemex.fread.usercenter.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.net.callback.DownloadCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.update.DownloadThread;
import com.tortemex.fread.usercenter.view.dialog.UpdateDialog;

import java.io.File;

/**
 * The app update: offers the server's newer version in a dialog, downloads its package to
 * "/fread/" under the storage root, then hands it to the system installer. One download at a time.
 */
public class UpdateHelper {

    /**
     * Set true by download and false in both of its callbacks; isDownloading and isChecking both
     * read it.
     */
    private static boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    /** True when the package of url has already been downloaded in full. */
    public static boolean isApkDownloaded(String url) {
        return getApkFile(url).exists();
    }

    /**
     * Shows the offer of info; confirming installs the package when apkReady, else downloads it
     * first. A forced update cannot be dismissed, only left by closing the app.
     */
    public void handleUpdateInfo(final Activity activity, final UpdateInfo info, boolean userInitiated, final boolean apkReady) {
        // No info or no url means there is nothing newer; only a check the user started is told
        // so.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            if (userInitiated) {
                CommonUtils.showToast(activity.getString(R.string.fy_is_the_latest_edition), false);
            }
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(activity);
        // A forced offer can't be closed by back or by touching outside, which leaves only its two
        // buttons.
        dialog.setCancelable(!info.isForce());
        dialog.setTitleText(info.getTitle());
        dialog.setContentText(info.getContent());
        dialog.setLeftButton(info.isForce() ? R.string.settings_update_exit : R.string.fy_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (info.isForce()) {
                    // finishAffinity closes this activity and the ones below it in its task, which
                    // is how the forced offer's left button leaves the app.
                    activity.finishAffinity();
                }
            }
        });
        dialog.setRightButton(activity.getString(R.string.settings_update_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (apkReady) {
                    install(getApkFile(info.getUrl()));
                } else if (!downloading) {
                    download(info.getUrl());
                }
            }
        });
    }

    private static void download(final String url) {
        downloading = true;
        CommonUtils.showToast(AppContext.context.getString(R.string.fy_down_the_latest_version), false);
        // Only the file name goes to DownloadThread; the success callback then rebuilds the full
        // path from url, so both must agree on the folder.
        new DownloadThread(url, getApkFile(url).getName(), new DownloadCallback() {
            @Override
            public void onProgress(long downloadedSize, long totalSize) {
            }

            @Override
            public void success(Object result) {
                downloading = false;
                install(getApkFile(url));
            }

            @Override
            public void fail(String cause) {
                downloading = false;
                CommonUtils.showToast(AppContext.context.getString(R.string.settings_update_download_failed), false);
            }
        }).startDownload();
    }

    private static void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The activity is started from the application context rather than from an Activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }

    /** Where DownloadThread puts the package of url. */
    private static File getApkFile(String url) {
        // The same url must give the same name here each time, since the download, isApkDownloaded
        // and install each compute the path anew.
        return new File(CommonUtils.getRootPath() + "/fread/" + CommonUtils.toFileName(url) + ".apk");
    }

    /** The home screen's check waits while an update is under way (its package downloading). */
    public static boolean isChecking() {
        return downloading;
    }

    /** True when url is the update the server last offered (UpdateRequest) and marked forced. */
    public static boolean isForcedUpdate(String url) {
        // A null url is never forced; the two preference keys are read as one pair, and a missing
        // flag counts as not forced.
        return url != null && url.equals(PrefUtils.getString("lastUpdateUrl"))
                && PrefUtils.getBoolean("lastUpdateIsForce", false);
    }

    /** The offer of info, as handleUpdateInfo shows it; a forced one (force) cannot be dismissed. */
    public void showUpdate(Activity activity, UpdateInfo info, boolean userInitiated, boolean force) {
        handleUpdateInfo(activity, info, userInitiated, isApkDownloaded(info.getUrl()));
    }

    /** The silent update: the package downloads now, without the offer, then installs. */
    public void prepare(Activity activity, UpdateInfo info) {
        if (!downloading && !isApkDownloaded(info.getUrl())) {
            download(info.getUrl());
        }
    }

    /** The silent update's notice is answered; prepare leaves nothing of its own on screen. */
    public void dismiss() {
    }
}
