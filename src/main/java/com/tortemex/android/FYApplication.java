package com.tortemex.android;

import android.app.Application;

import com.tortemex.fread.framework.AppContext;

/** The app: sets the application context first, then starts the parts that need it. */
public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
    }
}
