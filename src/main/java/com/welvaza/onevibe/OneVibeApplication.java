/*
 * Application class that adds nothing to the default startup.
 */
package com.welvaza.onevibe;

import android.app.Application;

public class OneVibeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
