/*
 * Shows a single shared pop-up for the shelf's daily event. init stores the activity and starts
 * ShelfEventTask, whose success hands an EventInfo to show. show builds an AppDialog around the
 * event picture read from its cached file; a tap on the picture opens the event page, and the
 * close button only dismisses. The Listener, when set, hears when an event arrives and when its
 * pop-up is shown. Because the instance is static, release must be called when the activity goes
 * away; it clears the dialog, the activity and the listener.
 */
package com.tortemex.fread.bookshelf.view.dialog;

import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.R;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.bookshelf.task.ShelfEventTask;
import com.tortemex.fread.commonlib.external.WebLauncher;

/**
 * The shelf's event pop-up. init asks ShelfEventTask for today's event (one new event a day) and,
 * when one comes with its picture cached, shows the picture; a tap opens the event's page.
 */
public class ShelfDialog {

    /**
     * Created lazily by getInstance and never reset, so whatever init stores lives on until
     * release clears it.
     */
    private static ShelfDialog instance;

    private AppCompatActivity activity;
    private Listener listener;
    private AppDialog dialog;

    /**
     * synchronized so that two threads cannot create two instances.
     */
    public static synchronized ShelfDialog getInstance() {
        if (instance == null) {
            instance = new ShelfDialog();
        }
        return instance;
    }

    /**
     * Each call starts a new request; set the listener before calling, because show reports to it.
     */
    public void init(AppCompatActivity activity) {
        this.activity = activity;
        new ShelfEventTask(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                // A null reply means no event and shows nothing; failures are ignored as well.
                if (data != null) {
                    show((EventInfo) data);
                }
            }

            @Override
            public void fail(String desc) {
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void show(final EventInfo eventInfo) {
        // The reply is asynchronous, so the activity may have finished or been released in the
        // meantime.
        if (activity == null || activity.isFinishing()) return;
        // Reported before the dialog is built; onFlagChanged follows only after show.
        if (listener != null) listener.onDataLoaded(eventInfo.getEventId());
        dialog = new AppDialog(activity);
        dialog.setContentView(R.layout.fy_shelf_event_dialog);
        ImageView picture = (ImageView) dialog.findViewById(R.id.shelf_event_pic);
        // The picture is decoded from the cached file, not from picUrl; decodeFile returns null
        // when the file cannot be read, which leaves the image empty.
        picture.setImageBitmap(BitmapFactory.decodeFile(eventInfo.getPicPath()));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.launchUrl(activity, eventInfo.getUrl());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.shelf_event_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        if (listener != null) listener.onFlagChanged(eventInfo.getEventId(), true);
    }

    /** Drops the dialog and the activity, so the single instance keeps no screen alive. */
    public void release() {
        // The dialog is dismissed only while it is still showing; the references are dropped
        // either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
        listener = null;
    }

    public interface Listener {
        /** Today's event (its id) has arrived. */
        void onDataLoaded(String key);

        /** The pop-up of the event (its id) is shown. */
        void onFlagChanged(String key, boolean flag);
    }
}
