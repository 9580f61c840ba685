// Stand-in for Huawei's HMS Agent 2.x kit (HMS sign-in, pay and update), a service that cannot be had here: only the members this app calls.
package com.huawei.android.hms.agent.common.handler;

/** The outcome of connecting to HMS; 0 is connected. */
public interface ConnectHandler {

    void onConnect(int rst);
}
