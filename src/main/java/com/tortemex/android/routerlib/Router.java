package com.tortemex.android.routerlib;

/** Where the parts find each other's services; the application registers them at start. */
public class Router {

    private static com.tortemex.android.routerlib.service.Router router;

    public static void register(com.tortemex.android.routerlib.service.Router userRouter) {
        router = userRouter;
    }

    /** The user centre's router, or null before it is registered. */
    public static com.tortemex.android.routerlib.service.Router getRouter() {
        return router;
    }
}
