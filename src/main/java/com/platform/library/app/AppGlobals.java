package com.platform.library.app;

import android.content.Context;

/**
 * The application context, kept from the first context that the SDK is given.
 */
public final class AppGlobals {
    private static volatile Context context;

    private AppGlobals() {
    }

    public static void init(Context ctx) {
        // Only the first non-null context counts, and its application context is stored; later
        // calls change nothing.
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
