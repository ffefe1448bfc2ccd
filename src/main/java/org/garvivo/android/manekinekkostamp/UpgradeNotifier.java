/*
 * Opens this app's page in the store by sending ACTION_VIEW with a market details URI built from
 * the package name. If no installed app handles that URI, startActivity throws
 * ActivityNotFoundException.
 */
package org.garvivo.android.manekinekkostamp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UpgradeNotifier {

    /**
     * Opens the app's store page.
     */
    public static void handle(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
