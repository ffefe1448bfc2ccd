/*
 * Applies two layout rules to the activity it holds: the screen stays in portrait, and a dialog's
 * content takes 90% of the display width.
 */
package org.garvivo.android.manekinekkostamp.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the screen in portrait.
     */
    public void setup() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Widens a dialog's content view, already set, to 90% of the display width.
     */
    public void setupDialog(View view) {
        // Multiplying before dividing keeps integer precision: 1080 pixels gives 1080 times 9
        // divided by 10, which is 972. The view must already have layout params, which come from
        // it having been set as content.
        view.getLayoutParams().width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        // Without requestLayout the new width would not be applied.
        view.requestLayout();
    }
}
