// Stand-in for the Bonree monitoring agent (com.bonree.agent.android), which no registry serves: only the members this app calls. It monitors nothing and passes every call through unchanged.
package com.bonree.agent.android.instrumentation;

import org.json.JSONArray;

public final class JSONArrayInstrumentation {
    private JSONArrayInstrumentation() {
    }

    /** @return {@code json.toString()} */
    public static String toString(JSONArray json) {
        return json.toString();
    }
}
