/*
 * Base dialog holding the host activity and the current DownloadBean. load hands that bean to
 * DownloadEventFactory and release drops it, after which load does nothing.
 */
package com.tortemex.fread.bookview.view.download.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.bookview.view.download.manager.DownloadEventFactory;

/**
 * 描述：
 * 下载/购买对话框基类：子类在 onCreate 里 inflateContent 自己的布局，绑定完视图后调 load()
 */
public abstract class DownloadDialog extends Dialog implements View.OnClickListener {

    protected AppCompatActivity activity;

    /**
     * Set by subclasses when binding; null before that and after release.
     */
    protected DownloadBean taskInfo;

    public DownloadDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are accepted only before content is added, so subclasses must call
        // super.onCreate before inflateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void inflateContent(int layoutRes) {
        setContentView(layoutRes);
    }

    /**
     * Runs once the views are bound: the chapters the user may already read start downloading.
     */
    public void load() {
        if (taskInfo != null) {
            DownloadEventFactory.getInstance().dispatch(activity, taskInfo);
        }
    }

    /** On screen. */
    public boolean isReady() {
        return isShowing();
    }

    /** The dialog is done with: it lets go of its task. */
    public void release() {
        taskInfo = null;
    }
}
