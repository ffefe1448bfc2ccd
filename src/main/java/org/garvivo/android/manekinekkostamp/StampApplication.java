/*
 * Builds the preference store and the stamp catalogue singletons at process start, and empties the
 * per-run session. Their getInstance calls return null until this has run.
 */
package org.garvivo.android.manekinekkostamp;

import android.app.Application;

/**
 * Hands the application context to the singletons before any screen or receiver uses them.
 */
public class StampApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserPrefs.init(this);
        StampRepository.init(this);
        StampSession.clear();
    }
}
