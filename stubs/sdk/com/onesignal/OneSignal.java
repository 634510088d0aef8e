/*
 * Stand-in for the OneSignal push SDK, which is not served here. Only the members this app calls;
 * there is no push server, so nothing is registered and no notification arrives.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private OneSignal() {}

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {}
    }
}
