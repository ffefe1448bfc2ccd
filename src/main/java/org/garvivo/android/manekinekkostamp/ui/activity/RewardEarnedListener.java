/*
 * Completes a locked-stamp reward. When the ad grants it, the stamp currently shown is unlocked
 * and displayed, the charge count is stored one lower, and the locked-stamp dialog closes.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.garvivo.android.manekinekkostamp.StampCharges;
import org.garvivo.android.manekinekkostamp.StampRepository;

class RewardEarnedListener implements OnUserEarnedRewardListener {

    final RewardClickListener clickListener;

    RewardEarnedListener(RewardClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The index is read when the reward arrives, not at click time, so the stamp the user
        // scrolled to is the one unlocked.
        int index = (Integer) clickListener.stampView.getTag();
        StampRepository.getInstance().setStampUnlocked(clickListener.stampType, clickListener.stampIds.get(index), true);
        clickListener.activity.showRewardedStampDialog(clickListener.stampType, clickListener.stampIds.get(index));
        // Writes the count taken when the dialog opened, minus one.
        StampCharges.setCount(clickListener.charges - 1);
        clickListener.dialog.cancel();
    }

}
