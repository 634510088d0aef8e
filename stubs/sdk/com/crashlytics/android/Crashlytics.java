/*
 * Stand-in for Crashlytics (Fabric), which is not served here. Only the members this app calls;
 * reports go to the device log, as there is no crash-report server.
 */
package com.crashlytics.android;

public final class Crashlytics {
    public Crashlytics() {}
}
