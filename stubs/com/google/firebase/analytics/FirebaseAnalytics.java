// Stand-in for Firebase Analytics. Nothing is sent anywhere: each logged event becomes an Event in
// FirebaseAnalytics.getInstance(context).events (in memory, in order) and a log line (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public static final class Event {
        public final String name;
        /** A copy of the parameters given, or null. */
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params == null ? null : new Bundle(params);
        }

        @Override
        public String toString() {
            return "Event(name=" + name + ", params=" + params + ")";
        }
    }

    /** Every logged event, in the order logged. */
    public final List<Event> events = new CopyOnWriteArrayList<>();

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params);
        events.add(event);
        Log.i(TAG, event.toString());
    }
}
