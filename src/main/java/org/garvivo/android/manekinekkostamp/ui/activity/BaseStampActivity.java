/*
 * Base for screens that show the stamp grid. The init methods look up views by id, so the screen's
 * layout must hold LayoutStamps, TextStarCount and ButtonSetting before they run. initStampViews
 * fills the grid with children that alternate: type k's header at child 2k and its row of stamps
 * at 2k+1. The tests address cells by that position. onResume rewrites the star text and dims
 * every stamp that isStampAvailable rejects, so unlocks made on other screens show on return. Taps
 * go to the abstract onStampSelected and onStampClicked.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.manekinekkostamp.R;
import org.garvivo.android.manekinekkostamp.StampRepository;
import org.garvivo.android.manekinekkostamp.UserPrefs;

/**
 * A screen with the stamp grid: per type a header that selects the type, then its stamps, the
 * locked ones dimmed.
 */
public abstract class BaseStampActivity extends Activity {

    /** The grid's stamp views, type by type, in stamp id order. */
    private final List<ImageView> stampViews = new ArrayList<>();

    /**
     * Receives the index of the type whose header was tapped.
     */
    protected abstract void onStampSelected(int type);

    /**
     * Receives every stamp tap, whether the stamp is locked or not; the subclass decides what
     * happens.
     */
    protected abstract void onStampClicked(int type, int stampId);

    protected void initViews() {
        updateStarCount(UserPrefs.getInstance().getStarCount());
    }

    protected void initStampViews() {
        LinearLayout grid = findViewById(R.id.LayoutStamps);
        StampRepository repository = StampRepository.getInstance();
        for (int t = 0; t < repository.getTypeCount(); t++) {
            // The listeners capture this final copy, so each one keeps its own type instead of the
            // loop counter.
            final int type = t;
            TextView header = new TextView(this);
            header.setText(repository.getTypeName(type));
            // These padding values are raw pixels, not dp.
            header.setPadding(16, 16, 16, 16);
            header.setBackgroundResource(R.drawable.bg_stamp_flat_selector);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStampSelected(type);
                }
            });
            grid.addView(header);
            LinearLayout row = new LinearLayout(this);
            for (final int id : repository.getStampIds(type)) {
                ImageView stampView = new ImageView(this);
                stampView.setImageResource(repository.getImageRes(type, id));
                stampView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStampClicked(type, id);
                    }
                });
                // Width 0 with weight 1 makes the stamps share the row's width equally. The height
                // is a fixed 120 pixels.
                row.addView(stampView, new LinearLayout.LayoutParams(0, 120, 1));
                // The views are added type by type in id order, and refreshStampViews relies on
                // that order to turn a list index back into a type and an id.
                stampViews.add(stampView);
            }
            grid.addView(row);
        }
    }

    protected void initMenuViews() {
        findViewById(R.id.ButtonSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseStampActivity.this, SettingActivity.class));
            }
        });
    }

    protected void setupAds() {
        // Starts the mobile ads SDK for this activity's context.
        MobileAds.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first dimming of the grid: stars and stamps may since have been won on another
        // screen.
        updateStarCount(UserPrefs.getInstance().getStarCount());
        // Runs on every resume, including the first, so the grid is never shown undimmed.
        refreshStampViews();
    }

    private void refreshStampViews() {
        // Example: 16 views over 4 types gives 4 per type, so index 9 is type 2, stamp 1. With an
        // empty grid perType is 0, but the loop does not run, so nothing is divided by it.
        int perType = stampViews.size() / StampRepository.getInstance().getTypeCount();
        for (int i = 0; i < stampViews.size(); i++) {
            stampViews.get(i).setAlpha(isStampAvailable(i / perType, i % perType) ? 1f : 0.3f);
        }
    }

    /**
     * Shows a star sign, a space and the count, for example a star followed by " 5".
     */
    protected void updateStarCount(int count) {
        ((TextView) findViewById(R.id.TextStarCount)).setText("\u2605 " + count);
    }

    /**
     * Subclasses may override this to change which stamps are drawn at full opacity; by default it
     * is just the unlock state.
     */
    protected boolean isStampAvailable(int type, int stampId) {
        return StampRepository.getInstance().isStampUnlocked(type, stampId);
    }

    /**
     * Decodes a new Bitmap from the stamp's resource on every call.
     */
    protected Bitmap getStampBitmap(int type, int stampId) {
        return BitmapFactory.decodeResource(getResources(), StampRepository.getInstance().getImageRes(type, stampId));
    }

    protected int getStampImageRes(StampRepository.StampSlot slot) {
        return StampRepository.getInstance().getImageRes(slot.stampType, slot.stampId);
    }
}
