/*
 * Wraps Firebase Analytics so that callers log an event by name with a single "description" string
 * parameter, which is packed into a new Bundle on each call.
 */
package models;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLog {

    Context context;
    FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsLog(Context context) {

        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    public void logEvent(String name, String description){
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        mFirebaseAnalytics.logEvent(name, bundle);
    }



}
