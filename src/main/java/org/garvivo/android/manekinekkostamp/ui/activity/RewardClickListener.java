/*
 * Carries the locked-stamp dialog's state into a rewarded ad: onClick shows the ad and passes
 * itself to RewardEarnedListener, which reads these fields when the reward is earned.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.garvivo.android.manekinekkostamp.util.AdManager;
import org.garvivo.android.manekinekkostamp.util.DialogBuilder;

class RewardClickListener implements View.OnClickListener {

    /**
     * The fields are package-private and final so RewardEarnedListener can read them directly;
     * only stampView's tag changes after construction.
     */
    final MainActivity activity;
    final DialogBuilder dialog;
    final ImageView stampView;
    final List<Integer> stampIds;
    final int charges;
    final int stampType;

    RewardClickListener(MainActivity activity,ImageView stampView,int type ,List<Integer> ids,int charges,DialogBuilder dialog){
        this.activity = activity;
        this.stampView = stampView;
        this.stampType = type;
        this.stampIds = ids;
        this.charges = charges;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AdManager.getInstance().showRewardedAd(activity, new RewardEarnedListener(this));
    }

}
