/*
 * Writes each event to the log under the tag "Analytics" as "category: label".
 * launchIntentsAreHandled reads it back from there, for example as "from_launch:
 * local_push_fullstar".
 */
package org.garvivo.android.manekinekkostamp.util;

import android.util.Log;

public class Analytics {

    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String category, String label) {
        Log.i("Analytics", category + ": " + label);
    }
}
