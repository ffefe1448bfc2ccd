/*
 * Runs one draw in onCreate. It picks a stamp, stores it and its type as unlocked, and shows the
 * stamp's image and the stored draw count. This class neither spends stars nor changes the
 * counter; gachaSpendsAStarAndUnlocksAStamp sees the star spent by the main screen's button.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import org.garvivo.android.manekinekkostamp.GachaCounter;
import org.garvivo.android.manekinekkostamp.R;
import org.garvivo.android.manekinekkostamp.StampRepository;
import org.garvivo.android.manekinekkostamp.UserPrefs;

/**
 * Draws one locked stamp at random, or any stamp once all are unlocked, and unlocks it.
 */
public class GachaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gacha);
        StampRepository repository = StampRepository.getInstance();
        // Choosing uniformly among the locked stamps: with 5 locked, nextInt(5) picks one of
        // indexes 0 to 4, in catalogue order.
        List<StampRepository.StampSlot> locked = repository.getLockedSlots();
        Random random = new Random();
        // With nothing locked, any type and id may come up. The id range is taken from type 0
        // because every type has the same size, and unlocking an already unlocked stamp changes
        // nothing.
        StampRepository.StampSlot slot = locked.isEmpty()
                ? new StampRepository.StampSlot(random.nextInt(repository.getTypeCount()),
                        random.nextInt(repository.getStampIds(0).size()))
                : locked.get(random.nextInt(locked.size()));
        repository.setStampUnlocked(slot.stampType, slot.stampId, true);
        // Also stores the type flag under "type_unlocked_<type>", next to the stamp's own key.
        UserPrefs.getInstance().setTypeUnlocked(slot.stampType, true);
        ((ImageView) findViewById(R.id.ImageStamp)).setImageResource(repository.getImageRes(slot.stampType, slot.stampId));
        ((TextView) findViewById(R.id.TextGachaCount)).setText(getString(R.string.gacha_count, GachaCounter.getInstance().getCount()));
    }
}
