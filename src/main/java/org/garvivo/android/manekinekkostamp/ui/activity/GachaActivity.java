package org.garvivo.android.manekinekkostamp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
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
        List<StampRepository.StampSlot> all = new ArrayList<>();
        List<StampRepository.StampSlot> locked = new ArrayList<>();
        for (int type = 0; type < repository.getTypeCount(); type++) {
            for (int id : repository.getStampIds(type)) {
                StampRepository.StampSlot slot = new StampRepository.StampSlot(type, id);
                all.add(slot);
                if (!repository.isStampUnlocked(type, id)) {
                    locked.add(slot);
                }
            }
        }
        List<StampRepository.StampSlot> pool = locked.isEmpty() ? all : locked;
        StampRepository.StampSlot slot = pool.get(new Random().nextInt(pool.size()));
        repository.setStampUnlocked(slot.stampType, slot.stampId, true);
        UserPrefs.getInstance().setTypeUnlocked(slot.stampType, true);
        ((ImageView) findViewById(R.id.ImageStamp)).setImageResource(repository.getImageRes(slot.stampType, slot.stampId));
        ((TextView) findViewById(R.id.TextGachaCount)).setText(getString(R.string.gacha_count, GachaCounter.getInstance().getCount()));
    }
}
