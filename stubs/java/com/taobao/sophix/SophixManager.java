// Stand-in for Alibaba's Sophix hot-fix SDK (com.aliyun.ams:alicloud-android-hotfix), a patch service that cannot be had here: only the members this app calls.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * The hot-fix manager. No patch service is on this machine and no patch is stored, so initialize
 * loads nothing and a query reports 6 (PatchStatus.CODE_REQ_NOUPDATE: no new patch).
 */
public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();
    private static final int CODE_REQ_NOUPDATE = 6;

    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the stored patch: there is none, so nothing is reported. */
    public void initialize() {
    }

    /** Asks the patch service for a new patch; the listener hears the answer. */
    public void queryAndLoadNewPatch() {
        // This stub answers at once, always with code 6 and no patch, whereas the real SDK asks
        // the patch server and reports later.
        if (listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, "", 0);
        }
    }
}
