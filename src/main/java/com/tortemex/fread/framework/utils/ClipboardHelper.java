/*
 * Reads clipboard text that starts with "fread" as a Uri and can blank the clipboard.
 * clearClipboard opens a three-second window by setting the shared static watching flag. During
 * that window, the listener from startClipboardWatch also blanks any newly copied fread text.
 */
package com.tortemex.fread.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.fread.framework.AppContext;

public class ClipboardHelper {

    /**
     * True only during the three seconds after clearClipboard blanked the clipboard; the listener
     * ignores changes outside that window.
     */
    private static boolean watching;

    public static void startClipboardWatch() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;

        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // The empty clip written by clearClipboard fires this listener again, but
                // getFreadUri returns null for it, so it does not loop.
                if (!watching) return;
                try {
                    Uri freadUri = getFreadUri();
                    if (freadUri != null) {
                        clearClipboard();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static Uri getFreadUri() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return null;

        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item's text is examined. An empty clip, a null item or an item without
        // text yields null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0) == null || clip.getItemAt(0).getText() == null) {
            return null;
        }

        String content = clip.getItemAt(0).getText().toString().trim();
        if (!TextUtils.isEmpty(content) && content.startsWith("fread")) {
            return Uri.parse(content);
        }
        return null;
    }

    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;

        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }

        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("data", ""));

            // The guard stops a second timer while a window is open, so the window counts from the
            // first clear. new Handler() needs a thread with a Looper, such as the main thread.
            if (!watching) {
                watching = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        watching = false;
                    }
                }, 3000L);
            }
        } catch (Exception e) {

        }
    }
}
