/*
 * A process-wide singleton that maps names to dialog objects and keeps the Activity passed to
 * register. Entries are plain Objects that callers cast back.
 */
package com.tortemex.fread.framework.cache;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The home screen's dialogs by name, and the screen they belong to. */
public class DialogCache {

    private static final DialogCache INSTANCE = new DialogCache();

    private final Map<String, Object> dialogs = new HashMap<>();
    private Activity activity;

    public static DialogCache getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the earlier Activity.
     */
    public void register(Activity activity) {
        this.activity = activity;
    }

    /** The registered screen, or null once it is gone or finishing. */
    public Activity getActivity() {
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void put(String key, Object dialog) {
        // A repeated key replaces the earlier dialog, and get returns null for an unknown key.
        dialogs.put(key, dialog);
    }

    public void remove(String key) {
        dialogs.remove(key);
    }

    public Object get(String key) {
        return dialogs.get(key);
    }

    /** Forgets the dialogs and the screen. */
    public void clear() {
        dialogs.clear();
        activity = null;
    }
}
