// Stand-in for Alibaba's Sophix hot-fix SDK (com.aliyun.ams:alicloud-android-hotfix), a patch service that cannot be had here: only the members this app calls.
package com.taobao.sophix.listener;

/** Hears how a patch query or load ended: code is one of the SDK's PatchStatus codes. */
public interface PatchLoadStatusListener {

    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
