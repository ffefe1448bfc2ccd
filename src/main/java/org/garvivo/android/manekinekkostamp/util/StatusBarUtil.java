/*
 * Colors the activity window's status bar from a color resource. Window.setStatusBarColor exists
 * only from API 21.
 */
package org.garvivo.android.manekinekkostamp.util;

import android.app.Activity;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
