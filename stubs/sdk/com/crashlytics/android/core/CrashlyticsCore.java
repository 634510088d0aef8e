/*
 * Stand-in for Crashlytics (Fabric), which is not served here. Only the members this app calls;
 * reports go to the device log, as there is no crash-report server.
 */
package com.crashlytics.android.core;

import android.util.Log;

public final class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    private CrashlyticsCore() {}

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Log.e("CrashlyticsCore", "Non-fatal exception", throwable);
    }
}
