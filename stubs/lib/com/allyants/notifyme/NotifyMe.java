// Stand-in for the NotifyMe library, written from the app's callers.
package com.allyants.notifyme;

import android.content.Context;

/**
 * Notification helper. The app only creates a Builder and keeps it; it sets nothing on it and
 * never posts, so the builder just holds its context.
 */
public class NotifyMe {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
