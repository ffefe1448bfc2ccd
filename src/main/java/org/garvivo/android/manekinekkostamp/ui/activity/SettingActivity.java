/*
 * Two check boxes mirror the notifier switch and the gacha counting switch from the preference
 * store. A single listener tells them apart by view id and writes each change immediately.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.garvivo.android.manekinekkostamp.R;
import org.garvivo.android.manekinekkostamp.UserPrefs;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final UserPrefs prefs = UserPrefs.getInstance();
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (button.getId() == R.id.CheckNotifier) {
                    prefs.setNotifierEnabled(isChecked);
                } else {
                    prefs.setGachaCountEnabled(isChecked);
                }
            }
        };
        CheckBox notifier = findViewById(R.id.CheckNotifier);
        // The box is checked before the listener is attached, so loading the stored state does not
        // write it back.
        notifier.setChecked(prefs.isNotifierEnabled());
        notifier.setOnCheckedChangeListener(listener);
        CheckBox gachaCount = findViewById(R.id.CheckGachaCount);
        gachaCount.setChecked(prefs.isGachaCountEnabled());
        gachaCount.setOnCheckedChangeListener(listener);
    }
}
