/*
 * A singleton holding at most one loaded RewardedAd and a reward flag. loadRewardedAd asks the SDK
 * for an ad and reports the outcome through the caller's callback. showRewardedAd takes the ad out
 * before showing it, so each ad is shown once and another load is needed afterwards. Callers set,
 * read and clear the rewarded flag themselves; it lives only in memory and is lost with the
 * process.
 */
package org.garvivo.android.manekinekkostamp.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The rewarded video: one loaded ad at a time, shown once, and the flag that a reward was earned.
 */
public class AdManager {

    public interface AdLoadCallback {
        void onAdLoaded();

        void onAdFailed();
    }

    /** The ad SDK's sample rewarded unit. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private static AdManager instance;

    /**
     * Replaced by each successful load, and cleared by a failed load or by showing.
     */
    private RewardedAd rewardedAd;
    private boolean rewarded;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadRewardedAd(Activity activity, final AdLoadCallback callback) {
        // Loading is asynchronous: this method returns before either callback runs.
        RewardedAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load also drops any ad loaded earlier.
                rewardedAd = null;
                callback.onAdFailed();
            }
        });
    }

    /**
     * While the three-hour wait runs no video is offered: nothing is loaded and the load fails.
     */
    public void loadRewardedAdInCooldown(Activity activity, AdLoadCallback callback) {
        // Reports failure at once, before this method returns, and never contacts the SDK.
        callback.onAdFailed();
    }

    /**
     * Shows the loaded ad once; with none loaded nothing happens.
     */
    public void showRewardedAd(Activity activity, OnUserEarnedRewardListener listener) {
        RewardedAd ad = rewardedAd;
        // The field is cleared before showing, so a second call made before a new load does
        // nothing.
        rewardedAd = null;
        if (ad != null) {
            ad.show(activity, listener);
        }
    }

    public void setRewarded() {
        rewarded = true;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void clearRewarded() {
        rewarded = false;
    }
}
