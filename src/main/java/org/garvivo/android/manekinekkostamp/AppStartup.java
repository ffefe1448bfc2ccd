/*
 * Adds one to the stored bonus day count the first time the app starts on each new calendar day,
 * using one number per day as the key.
 */
package org.garvivo.android.manekinekkostamp;

import android.app.Activity;

import java.util.Calendar;

public class AppStartup {

    /**
     * The first start of a new calendar day adds one to the bonus day count.
     */
    public static void init(Activity activity) {
        Calendar now = Calendar.getInstance();
        // Day of year is at most 366, so year times 1000 plus it gives every day its own number.
        // The stored default 0 matches no real day, so the very first start counts too.
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        UserPrefs prefs = UserPrefs.getInstance();
        if (prefs.getInt("last_start_day", 0) != today) {
            prefs.putInt("last_start_day", today);
            prefs.setBonusDayCount(prefs.getBonusDayCount() + 1);
        }
    }
}
