/*
 * Drives the main stamp screen. It wires the gacha, reward-video and clock buttons, reacts to
 * launch intents from local notifications, and shows the bonus, season, not-enough-star and
 * locked-stamp dialogs. Star count, the free-pop flag, the reward time and stamp unlocks live in
 * UserPrefs, StampRepository and StampSession, so every handler reads and writes those singletons
 * instead of fields. onCreate builds the views and then routes the launch intent, and onNewIntent
 * routes later intents the same way. onResume chooses again between the gacha layout and the
 * reward-video layout, and every gacha attempt goes through tryGacha, which spends one star before
 * opening GachaActivity.
 */
package org.garvivo.android.manekinekkostamp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import org.garvivo.android.manekinekkostamp.AppStartup;
import org.garvivo.android.manekinekkostamp.GachaCounter;
import org.garvivo.android.manekinekkostamp.R;
import org.garvivo.android.manekinekkostamp.StampCharges;
import org.garvivo.android.manekinekkostamp.StampRepository;
import org.garvivo.android.manekinekkostamp.StampSession;
import org.garvivo.android.manekinekkostamp.StampNotifier;
import org.garvivo.android.manekinekkostamp.UpgradeNotifier;
import org.garvivo.android.manekinekkostamp.UserPrefs;
import org.garvivo.android.manekinekkostamp.util.AdManager;
import org.garvivo.android.manekinekkostamp.util.Analytics;
import org.garvivo.android.manekinekkostamp.util.DelayedRunner;
import org.garvivo.android.manekinekkostamp.util.DialogBuilder;
import org.garvivo.android.manekinekkostamp.util.ScreenHelper;
import org.garvivo.android.manekinekkostamp.util.StatusBarUtil;

/**
 * Declares no fields. All the state it touches lives in the singletons it calls, so a value can
 * change between one handler and the next.
 */
public class MainActivity extends BaseStampActivity {

    @Override
    protected void initViews() {
        // The layout has to be set before super.initViews and the findViewById calls below,
        // because before it is set those lookups find no views.
        setContentView(R.layout.activity_main);
        super.initViews();
        findViewById(R.id.ButtonGacha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tryGacha runs first, so the free pop is hidden even when no star is left and the
                // not-enough-star dialog opens instead.
                tryGacha();
                View freePop = findViewById(R.id.ImageFreePop);
                if (freePop.getVisibility() == View.VISIBLE) {
                    freePop.setVisibility(View.GONE);
                    // Saving false keeps the pop hidden on later launches until handleBonusStamp
                    // sets it to true again.
                    UserPrefs.getInstance().setShowFreePop(false);
                }
            }
        });
        // The listener is attached here whatever the ad state is; refreshRewardVideo only changes
        // this button's background and caption.
        findViewById(R.id.ButtonRewardVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showRewardedAd(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Sets the flag that showRewardedMessage checks and clears the next time
                        // onResume runs.
                        AdManager.getInstance().setRewarded();
                        // The star count is overwritten with 5, not added to.
                        UserPrefs.getInstance().setStarCount(5);
                        // The stored time feeds getGachaAvailability, which decides whether the
                        // next video loads normally or through the cooldown path.
                        UserPrefs.getInstance().setLastRewardTime(System.currentTimeMillis());
                    }
                });
            }
        });
        if (UserPrefs.getInstance().isShowFreePop()) {//まだ表示済みでなければ
            findViewById(R.id.ImageFreePop).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.TextClockReleaseInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ClockActivity.class);
                startActivity(intent);
            }
        });
        // Unlike the release-info text, this button also clears the new flag, so on resume it gets
        // the plain background and the new badge is hidden.
        findViewById(R.id.LayoutClockButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.getInstance().setClockNew(false);
                Intent intent = new Intent(MainActivity.this, ClockActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches on the intent action. A null intent, or an action that matches none of the
     * branches, does nothing. onCreate and onNewIntent both call it, so each relaunch from a
     * notification is handled again.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "action_launch_from_gacha_notification")) {
                Analytics.getInstance().logEvent("from_launch", "local_push_fullstar");
            } else if ("action_upgrade_notify".equals(action)) {
                Analytics.getInstance().logEvent("from_launch", "upgrade_notification");
                UpgradeNotifier.handle(this);
            } else if (TextUtils.equals(action, "action_launch_from_gacha_try_now")) {
                DelayedRunner.postDelayed(new DelayedRunner.DelayedTask() {
                    @Override
                    public void run() {
                        tryGacha();
                    }
                }, 700L);
            } else if ("action_local_push_bouns".equals(action)) {
                // A missing extra counts as single, so the one-stamp bonus dialog is the default.
                boolean isSingle = intent.getBooleanExtra("extra_key_is_single", true);
                handleBonusStamp(isSingle);
            } else {
                // Zero means no dialog has been chosen; the final else returns before
                // showSeasonMessage could receive it.
                int dialogMsgId = 0;
                if ("action_local_push_newyeareve".equals(action)) {
                    dialogMsgId = R.string.dialog_season_newyeareve_title;
                } else if ("action_local_push_newyear".equals(action)) {
                    dialogMsgId = R.string.dialog_season_newyear_title;
                } else if ("action_local_push_valentine".equals(action)) {
                    dialogMsgId = R.string.dialog_season_valentine_title;
                } else {
                    return;
                }
                showSeasonMessage(dialogMsgId);
            }
        }
    }

    /**
     * In both branches only the first bonus slot is unlocked here; in the four-slot case, slots 1
     * to 3 are unlocked later by the rewarded video in showFourBonusRewardDialog. The dialogs run
     * only when the session holds exactly four slots, but the free pop is turned on in every case.
     */
    private void handleBonusStamp(boolean isSingle) {
        List<StampRepository.StampSlot> slots = StampSession.getBonusSlots();
        if (isSingle) {
            if (slots != null && slots.size() == 4) {
                StampRepository.StampSlot slot = slots.get(0);
                StampRepository.getInstance().setStampUnlocked(slot.stampType, slot.stampId, true);
                UserPrefs.getInstance().setTypeUnlocked(slot.stampType, true);
                showBonusDialog(slots, isSingle);
            }
        } else {
            if (slots != null && slots.size() == 4) {
                StampRepository.StampSlot slot = slots.get(0);
                StampRepository.getInstance().setStampUnlocked(slot.stampType, slot.stampId, true);
                UserPrefs.getInstance().setTypeUnlocked(slot.stampType, true);
                showFourBonusRewardDialog(slots);
            }
        }
        UserPrefs.getInstance().setShowFreePop(true);
        findViewById(R.id.ImageFreePop).setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when at least one star is left. It returns 1 when no star is left and more than
     * StampNotifier.REWARD_WAIT has passed since the last reward, and 2 while still inside that
     * wait. refreshRewardVideo maps these values to the gacha layout, a normal ad load and a
     * cooldown ad load.
     */
    private int getGachaAvailability() {
        // チケットがない場合
        int star = UserPrefs.getInstance().getStarCount();
        if (star == 0) {
            // 前回の動画報酬から3時間以上経っているか
            long lastRewardedTime = UserPrefs.getInstance().getLastRewardTime();
            long current = System.currentTimeMillis();
            // Math.abs counts a stored time that is later than the clock as elapsed distance too.
            // For example, last = 9,000 and current = 4,000 give 5,000, the same as the reverse
            // case.
            long duration = Math.abs(current - lastRewardedTime);
            // The comparison is strict, so a duration exactly equal to REWARD_WAIT still returns
            // 2.
            boolean hasPassed3hours = duration > StampNotifier.REWARD_WAIT;
            if (hasPassed3hours) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // ガチャ可能
            return 0;
        }
    }

    private void openGachaScreen() {
        startActivity(new Intent(getApplicationContext(), GachaActivity.class));
    }

    /**
     * The star is spent and saved before GachaActivity opens; for example, 3 stars become 2 both
     * in UserPrefs and in the display updated by updateStarCount. With 0 stars nothing is spent
     * and only the dialog shows.
     */
    private void tryGacha() {
        int star = UserPrefs.getInstance().getStarCount();
        if (star > 0) {
            // ガチャへトライ
            UserPrefs.getInstance().setStarCount(star - 1);
            updateStarCount(star - 1);
            // The counter advances only when this setting is on; the star is spent either way.
            if (UserPrefs.getInstance().isGachaCountEnabled()) {
                GachaCounter.getInstance().increment();
            }
            openGachaScreen();
        } else {
            showNotEnoughStarDialog();
        }
    }

    /**
     * When isSingle is false, slots needs at least four entries, or get() throws.
     */
    private void showBonusDialog(final List<StampRepository.StampSlot> slots, boolean isSingle) {
        // Read once, so the title choice and the markBonusShown call below use the same day count.
        final int dayCount = UserPrefs.getInstance().getBonusDayCount();
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // The single layout shows only slot 0; the four-stamp layout fills its four images from
        // slots 0 to 3 in order.
        if (isSingle) {
            view = inflater.inflate(R.layout.dialog_1bouns_stamp, null);
            ImageView imageView = view.findViewById(R.id.ImageStamp01);
            imageView.setImageResource(getStampImageRes(slots.get(0)));
        } else {
            view = inflater.inflate(R.layout.dialog_4bouns_stamp, null);
            ImageView imageView = view.findViewById(R.id.ImageStamp01);
            imageView.setImageResource(getStampImageRes(slots.get(0)));
            imageView = view.findViewById(R.id.ImageStamp02);
            imageView.setImageResource(getStampImageRes(slots.get(1)));
            imageView = view.findViewById(R.id.ImageStamp03);
            imageView.setImageResource(getStampImageRes(slots.get(2)));
            imageView = view.findViewById(R.id.ImageStamp04);
            imageView.setImageResource(getStampImageRes(slots.get(3)));
        }
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        TextView textView = view.findViewById(R.id.TextBonusTitle);
        // Day count 1 gets its own title; every other value, including 0, uses the general bonus
        // title.
        if (dayCount == 1) {
            textView.setText(R.string.dialog_bouns_1day_title);
        } else {
            textView.setText(R.string.dialog_bouns_title);
        }

        view.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.ButtonGacha).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tryGacha runs before the cancel, so with no stars left the not-enough-star
                // dialog opens while this one is being closed.
                tryGacha();
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The bonus is marked as shown as soon as the dialog is displayed, not when the user
        // closes it.
        StampSession.markBonusShown(dayCount);
    }

    /**
     * Shows the four bonus stamps with only the first one unlocked. Once an ad has loaded, the
     * video button unlocks slots 1 to 3 and replaces this dialog with the four-stamp
     * showBonusDialog.
     */
    private void showFourBonusRewardDialog(final List<StampRepository.StampSlot> slots) {
        final int dayCount = UserPrefs.getInstance().getBonusDayCount();
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_4bouns_stamp_reward, null);
        ImageView imageView = view.findViewById(R.id.ImageStamp01);
        imageView.setImageResource(getStampImageRes(slots.get(0)));
        imageView = view.findViewById(R.id.ImageStamp02);
        imageView.setImageResource(getStampImageRes(slots.get(1)));
        imageView = view.findViewById(R.id.ImageStamp03);
        imageView.setImageResource(getStampImageRes(slots.get(2)));
        imageView = view.findViewById(R.id.ImageStamp04);
        imageView.setImageResource(getStampImageRes(slots.get(3)));

        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        view.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final Button btnVideoReward = view.findViewById(R.id.ButtonVideoRewward);

        btnVideoReward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdManager.getInstance().showRewardedAd(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Slots are read again from StampSession at reward time instead of using
                        // the slots argument. Only indices 1 to 3 are unlocked, because
                        // handleBonusStamp already unlocked index 0.
                        List<StampRepository.StampSlot> list = StampSession.getBonusSlots();
                        for (int x = 1; x < 4; x++) {
                            StampRepository.StampSlot slot = list.get(x);
                            StampRepository.getInstance().setStampUnlocked(slot.stampType, slot.stampId, true);
                            UserPrefs.getInstance().setTypeUnlocked(slot.stampType, true);
                        }
                        // This second dialog calls markBonusShown again with the current day
                        // count.
                        showBonusDialog(list, false);
                        dialog.cancel();
                    }
                });
            }
        });
        AdManager.AdLoadCallback cb = new AdManager.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // The button becomes clickable only once an ad is ready; onAdFailed leaves it as
                // the layout defines it.
                btnVideoReward.setBackgroundResource(R.drawable.btn_normal_invert_selector);
                btnVideoReward.setClickable(true);
            }

            @Override
            public void onAdFailed() {

            }
        };
        AdManager.getInstance().loadRewardedAd(MainActivity.this, cb);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        StampSession.markBonusShown(dayCount);
    }

    private void showGachaLayout() {
        findViewById(R.id.LayoutGacha).setVisibility(View.VISIBLE);
        findViewById(R.id.LayoutRewardViedeo).setVisibility(View.GONE);
    }

    /**
     * Runs on every onResume. With stars left, the gacha layout shows directly. Otherwise the
     * reward layout appears with a disabled background until an ad loads, and a failed load falls
     * back to the gacha layout. Status 1 loads a normal ad and status 2 loads through the cooldown
     * path.
     */
    private void refreshRewardVideo() {
        int gachaStatus = getGachaAvailability();
        //ガチャ可能
        if (gachaStatus == 0) {
            showGachaLayout();
        } else {
            showRewardVideoLayout();
            AdManager.AdLoadCallback cb = new AdManager.AdLoadCallback() {
                @Override
                public void onAdLoaded() {
                    showRewardVideoButton();
                }

                @Override
                public void onAdFailed() {
                    showGachaLayout();
                }
            };
            if (gachaStatus == 1) {
                AdManager.getInstance().loadRewardedAd(this, cb);
            } else {
                AdManager.getInstance().loadRewardedAdInCooldown(this, cb);
            }
        }
    }

    /**
     * Only the background changes; the click listener set in initViews stays attached.
     */
    private void showRewardVideoLayout() {
        findViewById(R.id.LayoutGacha).setVisibility(View.GONE);
        findViewById(R.id.LayoutRewardViedeo).setVisibility(View.VISIBLE);
        ImageButton rewardButton = findViewById(R.id.ButtonRewardVideo);
        rewardButton.setBackgroundResource(R.drawable.btn_reward_disable);
    }

    private void showRewardVideoButton() {
        findViewById(R.id.TextRewardVideoText).setVisibility(View.VISIBLE);
        ImageButton rewardButton = findViewById(R.id.ButtonRewardVideo);
        rewardButton.setBackgroundResource(R.drawable.btn_video_reward_selector);
    }

    /**
     * The message appears at most once per reward, because the flag set in the reward callback is
     * cleared before the dialog is built.
     */
    private void showRewardedMessage() {
        if (AdManager.getInstance().isRewarded()) {
            AdManager.getInstance().clearRewarded();
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final DialogBuilder dialog = new DialogBuilder(this);
            View view = inflater.inflate(R.layout.dialog_message_1button, null);
            dialog.setContentLayout(view);
            TextView textView = view.findViewById(R.id.TextMessage);
            textView.setText(R.string.reward_rewarded_meesage);
            Button button = view.findViewById(R.id.ButtonPositive);
            button.setText(R.string.close);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * dialogMsgId is the string resource chosen for the action in handleIntent.
     */
    private void showSeasonMessage(int dialogMsgId) {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_season_stamp, null);

        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        TextView textView = view.findViewById(R.id.TextMessage);
        textView.setText(dialogMsgId);
        view.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.ButtonGacha).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryGacha();
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The season message is recorded as shown as soon as it is displayed, whichever button is
        // used later.
        StampSession.markSeasonShown();
    }

    @Override
    protected void setupAds() {
        super.setupAds();
        new ScreenHelper(this).setup();
    }

    @Override
    protected void onStampSelected(int type) {
        StampRepository repository = StampRepository.getInstance();
        // Only types that have a slot in the repository send anything. The type value is passed
        // where onStampClicked passes an index into its list.
        if (repository.getSlot(type) != null) {
            StampNotifier.sendStamp(this, repository.getAllSlots(), type, false);
        }
    }

    @Override
    protected void onStampClicked(int type, int stampId) {
        // Available stamps are sent at their position in their type's slot list. Locked stamps
        // open a dialog: the reward variant when the remote config flag enable_stamp_reward is
        // true, and the plain one otherwise, including when the flag has no value, since
        // getBoolean then returns false.
        if(isStampAvailable(type, stampId)){
            List<StampRepository.StampSlot> slots = StampRepository.getInstance().getSlotsOfType(type);
            int index = StampRepository.findIndex(slots, type, stampId);
            StampNotifier.sendStamp(this, slots, index, false);
        }else{
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_stamp_reward")) {
                showUnusableStampRewardDialog(type, stampId);
            }else{
                showUnusableStampDialog(type, stampId);
            }
        }
    }

    /**
     * Android M and later get a single close button and their own message. Older versions get a
     * second button that opens SettingActivity.
     */
    private void showNotEnoughStarDialog() {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        final DialogBuilder dialog = new DialogBuilder(this);
        View view = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view = inflater.inflate(R.layout.dialog_message_1button, null);
            dialog.setContentLayout(view);
            TextView textView = view.findViewById(R.id.TextMessage);
            textView.setText(R.string.gacha_not_enough_star_for_m);
            Button button = view.findViewById(R.id.ButtonPositive);
            button.setText(R.string.close);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            view = inflater.inflate(R.layout.dialog_message_2button, null);
            dialog.setContentLayout(view);
            TextView textView = view.findViewById(R.id.TextMessage);
            textView.setText(R.string.gacha_not_enough_star);
            Button button1 = view.findViewById(R.id.ButtonPositive);
            button1.setText(R.string.gacha_notification_setting_on);
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    Intent intent = new Intent(getApplicationContext(),
                            SettingActivity.class);
                    startActivity(intent);
                }
            });
            Button button2 = view.findViewById(R.id.ButtonNegative);
            button2.setText(R.string.gacha_notification_setting_off);
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows a locked stamp, with arrows to browse the other stamps of its type and a button that
     * tries the gacha.
     */
    private void showUnusableStampDialog(int type, int stampId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.dialog_cannot_use_stamp, null);
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        TextView textView = view.findViewById(R.id.TextMessage);
        textView.setText(R.string.protect_stamp_message);

        Button button1 = view.findViewById(R.id.ButtonPositive);
        button1.setText(R.string.try_gacha);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryGacha();
                dialog.cancel();
            }
        });
        Button button2 = view.findViewById(R.id.ButtonNegative);
        button2.setText(R.string.cancel);
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final ImageView imageView = view.findViewById(R.id.ImageIcon);
        imageView.setImageBitmap(getStampBitmap(type, stampId));

        // ids sets the browsing order. The image's tag stores the current index into ids, so both
        // arrow listeners share one position.
        final List<Integer> ids = StampRepository.getInstance().getStampIds(type);
        final int count = ids.size();

        int stampIndex = ids.indexOf(stampId);
        imageView.setTag(stampIndex);

        final Button buttonScrollLeft = view.findViewById(R.id.ButtonScrollLeft);
        final Button buttonScrollRight = view.findViewById(R.id.ButtonScrollRight);
        // Arrow rule: left is visible only when index > 0, and right only when index < count - 1.
        // For example, with count 3 and index 0, left is hidden and right is shown; two right
        // clicks reach index 2 and hide right.
        if (stampIndex > 0) {
            buttonScrollLeft.setVisibility(View.VISIBLE);
        } else {
            buttonScrollLeft.setVisibility(View.INVISIBLE);
        }
        if (stampIndex < count - 1) {
            buttonScrollRight.setVisibility(View.VISIBLE);
        } else {
            buttonScrollRight.setVisibility(View.INVISIBLE);
        }
        buttonScrollLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, so it is cast back before stepping. Each arrow is
                // made invisible at its end, so invisible views get no clicks and ids.get stays in
                // range.
                int index = (Integer) imageView.getTag();
                index--;
                imageView.setTag(index);
                imageView.setImageBitmap(getStampBitmap(type, ids.get(index)));
                if (index > 0) {
                    buttonScrollLeft.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollLeft.setVisibility(View.INVISIBLE);
                }
                if (index < count - 1) {
                    buttonScrollRight.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollRight.setVisibility(View.INVISIBLE);
                }
            }
        });
        buttonScrollRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = (Integer) imageView.getTag();
                index++;
                imageView.setTag(index);
                imageView.setImageBitmap(getStampBitmap(type, ids.get(index)));
                if (index > 0) {
                    buttonScrollLeft.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollLeft.setVisibility(View.INVISIBLE);
                }
                if (index < count - 1) {
                    buttonScrollRight.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollRight.setVisibility(View.INVISIBLE);
                }
            }
        });
        ScreenHelper screenHelper = new ScreenHelper(this);
        screenHelper.setupDialog(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Analytics.getInstance().logEvent("dialog", "can_not_use_stamp");
    }

    /**
     * Browses stamps the same way as the plain dialog and adds a video button. The reward unlocks
     * whichever stamp is on screen when it arrives, because RewardEarnedListener reads the image
     * tag at that moment.
     */
    private void showUnusableStampRewardDialog(int type, int stampId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.dialog_cannot_use_stamp_reward, null);
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        final ImageView imageView = view.findViewById(R.id.ImageIcon);
        imageView.setImageBitmap(getStampBitmap(type, stampId));
        final List<Integer> ids = StampRepository.getInstance().getStampIds(type);
        final int count = ids.size();
        int stampIndex = ids.indexOf(stampId);
        imageView.setTag(stampIndex);

        final TextView textButton = view.findViewById(R.id.TextRewardVideo);
        // The charge count is read once here; the listener and the button label both use this
        // snapshot.
        final int charges = StampCharges.getCount();
        // With charges left, the listener is attached at once, but the button becomes clickable
        // and enabled only after an ad loads. With no charges, the label shows the count and no
        // listener is set.
        if (charges > 0) {
            View.OnClickListener listener = new RewardClickListener(this, imageView, type, ids, charges, dialog);
            textButton.setOnClickListener(listener);
            AdManager.AdLoadCallback cb = new AdManager.AdLoadCallback() {
                @Override
                public void onAdLoaded() {
                    // protect_stamp_reward_btn is a format string filled with the remaining charge
                    // count, for example 3.
                    String str = String.format(getString(R.string.protect_stamp_reward_btn), charges);
                    textButton.setText(str);
                    textButton.setBackgroundResource(R.drawable.bg_button_flat_selector);
                    textButton.setClickable(true);
                    textButton.setEnabled(true);
                }

                @Override
                public void onAdFailed() {

                }
            };
            AdManager.getInstance().loadRewardedAd(this, cb);
        } else {
            String str = String.format(getString(R.string.protect_stamp_reward_btn), charges);
            textButton.setText(str);
        }

        ImageButton buttonClose = view.findViewById(R.id.ButtonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        final Button buttonScrollLeft = view.findViewById(R.id.ButtonScrollLeft);
        final Button buttonScrollRight = view.findViewById(R.id.ButtonScrollRight);
        if (stampIndex > 0) {
            buttonScrollLeft.setVisibility(View.VISIBLE);
        } else {
            buttonScrollLeft.setVisibility(View.INVISIBLE);
        }
        if (stampIndex < count - 1) {
            buttonScrollRight.setVisibility(View.VISIBLE);
        } else {
            buttonScrollRight.setVisibility(View.INVISIBLE);
        }
        buttonScrollLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer) imageView.getTag();
                index--;
                imageView.setTag(index);
                imageView.setImageBitmap(getStampBitmap(type, ids.get(index)));
                if (index > 0) {
                    buttonScrollLeft.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollLeft.setVisibility(View.INVISIBLE);
                }
                if (index < count - 1) {
                    buttonScrollRight.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollRight.setVisibility(View.INVISIBLE);
                }
            }
        });
        buttonScrollRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = (Integer) imageView.getTag();
                index++;
                imageView.setTag(index);
                imageView.setImageBitmap(getStampBitmap(type, ids.get(index)));
                if (index > 0) {
                    buttonScrollLeft.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollLeft.setVisibility(View.INVISIBLE);
                }
                if (index < count - 1) {
                    buttonScrollRight.setVisibility(View.VISIBLE);
                } else {
                    buttonScrollRight.setVisibility(View.INVISIBLE);
                }
            }
        });
        ScreenHelper screenHelper = new ScreenHelper(this);
        screenHelper.setupDialog(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Logs the same event name as the plain locked-stamp dialog.
        Analytics.getInstance().logEvent("dialog", "can_not_use_stamp");
    }

    /**
     * Package-private so that RewardEarnedListener can show the newly unlocked stamp after a
     * reward.
     */
    final void showRewardedStampDialog(int type, int stampId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_got_reward_stamp, null);

        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setContentLayout(view);

        Button button = view.findViewById(R.id.ButtonClose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ImageView imageView = view.findViewById(R.id.ImageIcon);
        imageView.setImageBitmap(getStampBitmap(type, stampId));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is created.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.stamp_statusbar_color);
        // All views are set up before handleIntent runs, because handleBonusStamp touches
        // ImageFreePop and the handlers open dialogs.
        initViews();
        initStampViews();
        initMenuViews();
        setupAds();

        Intent intent = getIntent();
        handleIntent(intent);
        AppStartup.init(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent does not replace getIntent, so the new intent is passed in directly.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        // The notifier hears about the pause before super.onPause runs, and only while the user
        // setting is on.
        if (UserPrefs.getInstance().isNotifierEnabled()) {
            Context context = getApplicationContext();
            StampNotifier.onAppPaused(context);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (UserPrefs.getInstance().isNotifierEnabled()) {
            Context context = getApplicationContext();
            StampNotifier.onAppResumed(context);
        }
        super.onResume();
        // Each resume checks stars and reward timing again, so coming back from GachaActivity or
        // an ad updates the layout.
        refreshRewardVideo();
        showRewardedMessage();
        // While the clock is new, the release info and the new badge show and the button uses the
        // status-bar background. After LayoutClockButton is tapped the flag is false, and the
        // plain look returns on the next resume.
        if (UserPrefs.getInstance().isClockNew()) {
            findViewById(R.id.LayoutClockReleaseInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutClockButton).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutClockButton).setBackgroundResource(R.drawable.bg_stamp_statusbar_flat_selector);
            findViewById(R.id.ImageClockeNew).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.LayoutClockReleaseInfo).setVisibility(View.GONE);
            findViewById(R.id.LayoutClockButton).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutClockButton).setBackgroundResource(R.drawable.bg_stamp_flat_selector);
            findViewById(R.id.ImageClockeNew).setVisibility(View.GONE);
        }
    }
}
