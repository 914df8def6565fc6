package com.beltelio.globalfollowme;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is kept for the job tickets, PrintOptions and CapabilitiesAdapter,
 * which read labels without a context of their own.
 */
public class GFMApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
