/*
 * Shows the clock screen from its layout. MainActivityTest expects the first content child to be a
 * TextClock, which keeps the shown time current by itself.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.garvivo.android.manekinekkostamp.R;

public class ClockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
    }
}
