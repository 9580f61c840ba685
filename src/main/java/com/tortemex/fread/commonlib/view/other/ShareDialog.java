/*
 * Displays a share's title and text in a dialog and, on a button tap, shares its link through
 * Umeng's ShareAction to WeChat chat or WeChat moments. The constructor inflates the layout,
 * points all three buttons at this dialog as their click listener and shows it, so creating an
 * instance is enough to put it on screen. onClick closes the dialog, builds the web media from the
 * same ShareInfo and reports the outcome as a toast.
 */
package com.tortemex.fread.commonlib.view.other;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享: shows the share's title and text and shares its link (with its icon) to WeChat friends or
 * moments through Umeng. Shows itself on construction.
 */
public class ShareDialog extends AppDialog implements View.OnClickListener {

    /**
     * Kept for onClick, which needs an Activity for ShareAction and UMImage and to read the toast
     * strings.
     */
    private final AppCompatActivity activity;
    private final ShareInfo info;

    public ShareDialog(AppCompatActivity activity, ShareInfo info) {
        super(activity);
        this.activity = activity;
        this.info = info;
        setContentView(R.layout.dialog_share_layout);
        ((TextView) findViewById(R.id.share_title_tv)).setText(info.getTitle());
        ((TextView) findViewById(R.id.share_content_tv)).setText(info.getContent());
        findViewById(R.id.share_wechat_btn).setOnClickListener(this);
        findViewById(R.id.share_circle_btn).setOnClickListener(this);
        findViewById(R.id.share_cancel_btn).setOnClickListener(this);
        // Because the dialog shows itself here, new ShareDialog(...) needs no further call to
        // appear.
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so every button closes the dialog, cancel included.
        dismiss();
        if (v.getId() == R.id.share_cancel_btn) {
            return;
        }
        UMWeb web = new UMWeb(info.getLinkurl());
        web.setTitle(info.getTitle());
        web.setDescription(info.getContent());
        web.setThumb(new UMImage(activity, info.getIconurl()));
        // Any button other than the WeChat one picks WEIXIN_CIRCLE, so the moments button needs no
        // test of its own.
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(v.getId() == R.id.share_wechat_btn ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    // Each finished share raises one toast: success, failure or cancel, while
                    // onStart shows nothing.
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        CommonUtils.showToast(activity.getString(R.string.fy_share_success), false);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        CommonUtils.showToast(activity.getString(R.string.fy_share_fail), false);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        CommonUtils.showToast(activity.getString(R.string.fy_share_cancel), false);
                    }
                })
                .share();
    }
}
