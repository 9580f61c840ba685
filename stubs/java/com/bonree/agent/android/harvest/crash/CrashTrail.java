// Stand-in for the Bonree monitoring agent (com.bonree.agent.android), which no registry serves: only the members this app calls. It monitors nothing and passes every call through unchanged.
package com.bonree.agent.android.harvest.crash;

import android.view.View;

/** Receives the agent's click and page hooks; each one does nothing. */
public final class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    private CrashTrail() {
    }

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Class<?> host) {
    }

    public void onItemClickEnter(View view, int position, Class<?> host) {
    }

    public void onPageSelectedEnter(int position, Class<?> host) {
    }
}
