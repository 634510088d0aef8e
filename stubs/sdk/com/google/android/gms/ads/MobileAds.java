/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an ad service is not rebuilt.
 * Only the members this app calls; no ad is ever served (a load ends in onAdFailedToLoad with
 * ERROR_CODE_NO_FILL), and the views are plain ViewGroups so that layouts naming them inflate.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String applicationCode) {}
}
