// Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Firebase Analytics (not served).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics that send nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
