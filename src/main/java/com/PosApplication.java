/*
 * Creates the single AppContainer when the app process starts, so screens share one set of
 * objects; reading appContainer before onCreate runs gives null.
 */
package com;

import android.app.Application;

/**
 * The app's Application (named in the manifest). It builds the AppContainer once, and screens reach
 * the shared objects through appContainer.
 */
public class PosApplication extends Application {

    /**
     * Set in onCreate, before any activity is created.
     */
    public AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        appContainer = new AppContainer();
    }
}
