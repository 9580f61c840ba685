// Stand-in for the Bonree monitoring agent (com.bonree.agent.android), which no registry serves: only the members this app calls. It monitors nothing and passes every call through unchanged.
package com.bonree.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    /** @return the same connection */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
