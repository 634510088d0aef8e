/*
 * Stand-in for Crashlytics (Fabric), which is not served here. Only the members this app calls;
 * reports go to the device log, as there is no crash-report server.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    public static void with(Context context, Object... kits) {}
}
