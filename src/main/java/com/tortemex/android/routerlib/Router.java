/*
 * Static registry holding one implementation per service kind; the register overload is chosen by
 * the argument's type. Each register call overwrites the previous entry of that kind. Each getter
 * returns null until its kind is registered, so callers must either check for null or run after
 * the application's onCreate. The fields are plain statics without locking.
 */
package com.tortemex.android.routerlib;

import com.tortemex.android.routerlib.service.HuaweiService;

/** Where the parts find each other's services; the application registers them at start. */
public class Router {

    private static com.tortemex.android.routerlib.service.Router router;
    private static HuaweiService payService;

    /**
     * The parameter type is the service package's Router interface, not this class, hence the
     * fully qualified name.
     */
    public static void register(com.tortemex.android.routerlib.service.Router userRouter) {
        router = userRouter;
    }

    public static void register(HuaweiService huaweiService) {
        payService = huaweiService;
    }

    /** The user centre's router, or null before it is registered. */
    public static com.tortemex.android.routerlib.service.Router getRouter() {
        return router;
    }

    /** The user centre's router, for the login and logout hooks. */
    public static com.tortemex.android.routerlib.service.Router getUserService() {
        // Returns the same field as getRouter; the two getters are aliases.
        return router;
    }

    /** Huawei sign-in and payment, or null before it is registered. */
    public static HuaweiService getPayService() {
        return payService;
    }

    private static com.tortemex.android.routerlib.service.AudioService audioService;

    public static void register(com.tortemex.android.routerlib.service.AudioService service) {
        audioService = service;
    }

    /** The audiobook part's entry, or null before it is registered. */
    public static com.tortemex.android.routerlib.service.AudioService getAudioService() {
        return audioService;
    }

    private static com.tortemex.android.routerlib.provider.AdProvider adProvider;

    public static void register(com.tortemex.android.routerlib.provider.AdProvider provider) {
        adProvider = provider;
    }

    /** The ad part's entry, or null before it is registered. */
    public static com.tortemex.android.routerlib.provider.AdProvider getAdProvider() {
        return adProvider;
    }
}
