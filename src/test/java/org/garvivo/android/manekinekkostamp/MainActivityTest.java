/*
 * Robolectric tests that drive MainActivity and the other screens through their views. They check
 * the effects in the preference store, the stamp catalogue, started intents, the latest dialog,
 * alarms and notifications. Tests begin from default state: 5 stars and only type 0 unlocked, with
 * 4 stamps per type across 3 types, as the grid and dialog assertions show. The grid helper finds
 * type k's header at child 2k and its row at 2k+1. The first group covers user jobs and the second
 * the rules they rest on.
 */
package org.garvivo.android.manekinekkostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import java.time.Duration;

import org.garvivo.android.manekinekkostamp.ui.activity.ClockActivity;
import org.garvivo.android.manekinekkostamp.ui.activity.GachaActivity;
import org.garvivo.android.manekinekkostamp.ui.activity.MainActivity;
import org.garvivo.android.manekinekkostamp.ui.activity.SettingActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One hour in milliseconds. The three-hour wait is expressed as 3 times this.
     */
    private static final long HOUR = 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserPrefs prefs = UserPrefs.getInstance();
    private final StampRepository repository = StampRepository.getInstance();
    /**
     * The shadows of these managers record alarms and notifications so tests can read them back.
     */
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the reward-variant flag is removed after each test to
        // keep it out of later tests.
        System.clearProperty("remoteconfig.enable_stamp_reward");
    }

    /**
     * setup runs the activity through create, start and resume, so the screen is already in its
     * resumed state on return.
     */
    private void start(String action, boolean single) {
        Intent intent = new Intent(context, MainActivity.class).setAction(action).putExtra("extra_key_is_single", single);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static View dialogView(int id) {
        // Fails with NullPointerException when no dialog has been shown in this test.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes one entry off the started queue. It returns the class name for an
        // explicit intent, the action otherwise, and null when nothing is left.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * Example: grid(3, 0) is type 1's row, first stamp, and grid(2, -1) is type 1's header,
     * because a negative column returns the child itself.
     */
    private View grid(int row, int column) {
        View child = ((ViewGroup) activity.findViewById(R.id.LayoutStamps)).getChildAt(row);
        return column < 0 ? child : ((ViewGroup) child).getChildAt(column);
    }

    private String sentStream() {
        // The started intent is the chooser; the wrapped send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        // Returns the stream URI as text, which ends in the drawable's resource id.
        return send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    // The jobs

    @Test
    public void startShowsTheHomeScreen() {
        start(null, true);
        assertEquals("\u2605 5", text(activity.findViewById(R.id.TextStarCount)));
        assertEquals("Lucky charms", text(grid(2, -1)));
        // grid(1, 3) is type 0's stamp 3, unlocked by default and fully opaque. grid(3, 0) is type
        // 1's stamp 0, locked and so dimmed to 0.3.
        assertEquals(1f, grid(1, 3).getAlpha(), 0f);
        assertEquals(0.3f, grid(3, 0).getAlpha(), 0f);
        // With stars in hand, the gacha panel shows and the video panel is hidden. The free badge
        // and the clock info start out visible.
        assertEquals(View.VISIBLE, visibility(R.id.LayoutGacha));
        assertEquals(View.GONE, visibility(R.id.LayoutRewardViedeo));
        assertEquals(View.VISIBLE, visibility(R.id.ImageFreePop));
        assertEquals(View.VISIBLE, visibility(R.id.LayoutClockReleaseInfo));
    }

    @Test
    public void gachaSpendsAStarAndUnlocksAStamp() {
        // Index i maps to type i / 4 and id i % 4, so ids 4 to 10 cover all of type 1 and type 2
        // up to stamp 2. The draw is then expected to land on type 2 stamp 3, checked as grid(5,
        // 3).
        for (int i = 4; i < 11; i++) {
            repository.setStampUnlocked(i / 4, i % 4, true);
        }
        start(null, true);
        activity.findViewById(R.id.ButtonGacha).performClick();
        // The tap spends one of the 5 stars and turns the free badge off.
        assertEquals(4, prefs.getStarCount());
        assertFalse(prefs.isShowFreePop());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Starting the gacha screen from the captured intent performs the draw in its onCreate.
        GachaActivity gacha = Robolectric.buildActivity(GachaActivity.class, intent).setup().get();
        // Pausing and resuming triggers the grid refresh that picks up the new unlock.
        controller.pause().resume();
        assertEquals(1f, grid(5, 3).getAlpha(), 0f);
        assertEquals("Gacha draws: 1", text(gacha.findViewById(R.id.TextGachaCount)));

        // Zero stars with a reward just earned means the video is still waiting, so the tap shows
        // a not-enough-star message and starts nothing.
        prefs.setStarCount(0);
        prefs.setLastRewardTime(System.currentTimeMillis());
        start(null, true);
        activity.findViewById(R.id.ButtonGacha).performClick();
        assertEquals(context.getString(R.string.gacha_not_enough_star_for_m), text(dialogView(R.id.TextMessage)));
        assertNull(started());
    }

    @Test
    public void videoGivesFiveStarsAndARewardMessage() {
        // With no stars and no reward stored, the video panel is offered.
        prefs.setStarCount(0);
        start(null, true);
        assertEquals(View.VISIBLE, visibility(R.id.LayoutRewardViedeo));
        assertEquals(View.VISIBLE, visibility(R.id.TextRewardVideoText));
        activity.findViewById(R.id.ButtonRewardVideo).performClick();
        assertEquals(5, prefs.getStarCount());
        // The reward time must be within the last hour, meaning it was stamped at the tap.
        assertTrue(System.currentTimeMillis() - prefs.getLastRewardTime() < HOUR);
        assertNull(ShadowDialog.getLatestDialog());
        // The reward message appears only after a pause and resume, never straight after the tap.
        controller.pause().resume();
        assertEquals(context.getString(R.string.reward_rewarded_meesage), text(dialogView(R.id.TextMessage)));
        assertEquals("\u2605 5", text(activity.findViewById(R.id.TextStarCount)));
    }

    @Test
    public void clockOpensAndItsNewMarkGoes() {
        start(null, true);
        // Both the release info and the clock button open ClockActivity.
        activity.findViewById(R.id.TextClockReleaseInfo).performClick();
        assertEquals(ClockActivity.class.getName(), started());
        activity.findViewById(R.id.LayoutClockButton).performClick();
        assertEquals(ClockActivity.class.getName(), started());
        // On return, both the release info and the new mark are hidden.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(R.id.LayoutClockReleaseInfo));
        assertEquals(View.GONE, visibility(R.id.ImageClockeNew));
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        assertTrue(((ViewGroup) clock.findViewById(android.R.id.content)).getChildAt(0) instanceof TextClock);
    }

    @Test
    public void launchIntentsAreHandled() {
        start("action_launch_from_gacha_notification", true);
        // A notification launch logs "local_push_fullstar" as its first Analytics event.
        assertEquals("from_launch: local_push_fullstar", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        start("action_launch_from_gacha_try_now", true);
        // The try-now launch starts nothing at first, and opens the gacha screen only once 700 ms
        // of main-looper time have passed.
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(GachaActivity.class.getName(), started());
        start("action_upgrade_notify", true);
        // The upgrade action opens the store URI built from the package name.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bonusPushUnlocksStamps() {
        // The free badge is switched off first so the test can see the bonus turn it back on.
        prefs.setShowFreePop(false);
        prefs.setBonusDayCount(1);
        // A single-mode start on bonus day 1 unlocks type 1's stamp 0 and shows the first-day
        // title.
        start("action_local_push_bouns", true);
        assertTrue(repository.isStampUnlocked(1, 0));
        assertEquals(context.getString(R.string.dialog_bouns_1day_title), text(dialogView(R.id.TextBonusTitle)));
        assertEquals(View.VISIBLE, visibility(R.id.ImageFreePop));

        // The second start, not single, shows the general bonus title. Its video button adds
        // unlocks until type 1 has all 4 and type 2 has its first stamp.
        start("action_local_push_bouns", false);
        assertEquals(2, repository.getSlotsOfType(1).size());
        dialogView(R.id.ButtonVideoRewward).performClick();
        assertEquals(4, repository.getSlotsOfType(1).size());
        assertEquals(1, repository.getSlotsOfType(2).size());
        assertEquals(context.getString(R.string.dialog_bouns_title), text(dialogView(R.id.TextBonusTitle)));
        assertTrue(dialogView(R.id.ImageStamp04) != null);
        // Over both starts, the bonus day count rose by exactly one, from 1 to 2.
        assertEquals(2, prefs.getBonusDayCount());
    }

    @Test
    public void seasonMessagesShow() {
        String[] actions = {"action_local_push_newyeareve", "action_local_push_newyear", "action_local_push_valentine"};
        int[] titles = {R.string.dialog_season_newyeareve_title, R.string.dialog_season_newyear_title,
                R.string.dialog_season_valentine_title};
        // Each seasonal action gets a fresh start and must show its own title in the message
        // dialog.
        for (int i = 0; i < 3; i++) {
            start(actions[i], true);
            assertEquals(context.getString(titles[i]), text(dialogView(R.id.TextMessage)));
        }
    }

    @Test
    public void tapsSendStamps() {
        start(null, true);
        // Tapping an unlocked stamp shares its own image, here type 0's stamp 2.
        grid(1, 2).performClick();
        assertTrue(sentStream().endsWith("/" + R.drawable.stamp_0_2));
        repository.setStampUnlocked(2, 3, true);
        // Tapping a header shares that type's first unlocked stamp. Type 2's only unlocked stamp
        // is 3, so that one is sent.
        grid(4, -1).performClick();
        assertTrue(sentStream().endsWith("/" + R.drawable.stamp_2_3));
        // Type 1 has nothing unlocked, so its header tap starts nothing.
        grid(2, -1).performClick();
        assertNull(started());
    }

    @Test
    public void lockedStampOffersTheGacha() {
        start(null, true);
        // Tapping a locked stamp shows the protect message. The dialog's icon is tagged with the
        // stamp id, here 2.
        grid(3, 2).performClick();
        assertEquals(context.getString(R.string.protect_stamp_message), text(dialogView(R.id.TextMessage)));
        assertEquals(2, dialogView(R.id.ImageIcon).getTag());
        dialogView(R.id.ButtonPositive).performClick();
        assertEquals(GachaActivity.class.getName(), started());
    }

    @Test
    public void lockedStampRewardVariantUnlocksTheShownStamp() {
        // Turns on the variant where a locked stamp can be unlocked by video. tearDown clears the
        // flag again.
        System.setProperty("remoteconfig.enable_stamp_reward", "true");
        start(null, true);
        grid(3, 0).performClick();
        View button = dialogView(R.id.TextRewardVideo);
        // Shows the default of 3 charges.
        assertEquals("Unlock with a video (3 left)", text(button));
        // Scrolling right once moves to stamp 1, so the video unlocks stamp 1, not the tapped
        // stamp 0.
        dialogView(R.id.ButtonScrollRight).performClick();
        button.performClick();
        assertEquals(1, repository.getSlotsOfType(1).get(0).stampId);
        // One charge is spent, from 3 to 2, and the video button then leaves the dialog.
        assertEquals(2, StampCharges.getCount());
        assertNull(dialogView(R.id.TextRewardVideo));
    }

    @Test
    public void pauseSchedulesTheReminder() {
        // A reward one hour ago with no stars means the pause sets an alarm two hours ahead, at
        // lastReward plus 3 hours.
        long lastReward = System.currentTimeMillis() - HOUR;
        prefs.setStarCount(0);
        prefs.setLastRewardTime(lastReward);
        start(null, true);
        controller.pause();
        assertEquals(lastReward + 3 * HOUR, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // Delivering the alarm's broadcast by hand posts the reminder with its two launch actions.
        new StampNotifier().onReceive(context, new Intent());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("action_launch_from_gacha_notification", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals("action_launch_from_gacha_try_now", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void settingsSwitchNotifierAndCounting() {
        start(null, true);
        activity.findViewById(R.id.ButtonSetting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Each click flips a box that starts checked, so both switches end up off.
        setting.findViewById(R.id.CheckNotifier).performClick();
        setting.findViewById(R.id.CheckGachaCount).performClick();
        assertFalse(prefs.isNotifierEnabled());
        activity.findViewById(R.id.ButtonGacha).performClick();
        // The draw still costs a star, but with counting off the draw count stays 0.
        assertEquals(4, prefs.getStarCount());
        assertEquals(0, GachaCounter.getInstance().getCount());
    }

    // The rules that the jobs rest on

    @Test
    public void videoComesBackOnlyAfterThreeHours() {
        // Two hours into the wait, the gacha panel still shows.
        prefs.setStarCount(0);
        prefs.setLastRewardTime(System.currentTimeMillis() - 2 * HOUR);
        start(null, true);
        assertEquals(View.VISIBLE, visibility(R.id.LayoutGacha));
        // Just over three hours, with a 1000 ms margin, the wait is over, so the resume swaps in
        // the video panel.
        prefs.setLastRewardTime(System.currentTimeMillis() - 3 * HOUR - 1000);
        controller.pause().resume();
        assertEquals(View.GONE, visibility(R.id.LayoutGacha));
        assertEquals(View.VISIBLE, visibility(R.id.LayoutRewardViedeo));
    }

    @Test
    public void arrowsStopAtBothEnds() {
        start(null, true);
        // Opens the locked-stamp dialog at type 1's stamp 0, where the left arrow is hidden.
        grid(3, 0).performClick();
        View left = dialogView(R.id.ButtonScrollLeft);
        View right = dialogView(R.id.ButtonScrollRight);
        assertEquals(View.INVISIBLE, left.getVisibility());
        // Three steps reach stamp 3, the last of 4, where the right arrow is hidden.
        for (int i = 0; i < 3; i++) {
            right.performClick();
        }
        assertEquals(3, dialogView(R.id.ImageIcon).getTag());
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        // VISIBLE is 0 and the other visibility values are positive, so a sum equal to VISIBLE
        // means both arrows are visible.
        assertEquals(View.VISIBLE, right.getVisibility() + left.getVisibility());
    }

    @Test
    public void bonusWithFewerThanFourLockedShowsNoDialog() {
        // All of type 1 plus type 2's stamp 0 are unlocked, leaving only type 2's stamps 1 to 3
        // locked.
        for (int id = 0; id < 4; id++) {
            repository.setStampUnlocked(1, id, true);
        }
        repository.setStampUnlocked(2, 0, true);
        prefs.setShowFreePop(false);
        start("action_local_push_bouns", true);
        // With only 3 locked stamps the bonus shows no dialog and unlocks nothing, but the free
        // badge still comes back.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, repository.getSlotsOfType(2).size());
        assertEquals(View.VISIBLE, visibility(R.id.ImageFreePop));
    }

    @Test
    public void rewardVariantWithNoChargesOnlyShowsTheCount() {
        System.setProperty("remoteconfig.enable_stamp_reward", "true");
        // With no charges left, the button only shows the count: it has no listener and is
        // disabled.
        StampCharges.setCount(0);
        start(null, true);
        grid(3, 0).performClick();
        View button = dialogView(R.id.TextRewardVideo);
        assertEquals("Unlock with a video (0 left)", text(button));
        assertFalse(button.hasOnClickListeners() || button.isEnabled());
    }

    @Test
    public void reminderIsCancelledOnResumeAndNotSetWithStarsOrSwitchedOff() {
        // A reward just earned with no stars makes the pause set an alarm. The test then fires the
        // alarm to post a notification.
        prefs.setStarCount(0);
        prefs.setLastRewardTime(System.currentTimeMillis());
        start(null, true);
        controller.pause();
        new StampNotifier().onReceive(context, new Intent());
        // Resuming removes both the alarm and the notification.
        controller.resume();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // With a star in hand, pausing sets no alarm.
        prefs.setStarCount(1);
        controller.pause();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        controller.resume();
        prefs.setStarCount(0);
        // With the notifier switched off, pausing sets no alarm even at zero stars.
        prefs.setNotifierEnabled(false);
        controller.pause();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void notEnoughStarBeforeApi23OffersTheSettings() {
        // Forces the reported API level to 22, below API 23, which selects the other
        // not-enough-star message.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        prefs.setStarCount(0);
        prefs.setLastRewardTime(System.currentTimeMillis());
        start(null, true);
        activity.findViewById(R.id.ButtonGacha).performClick();
        assertEquals(context.getString(R.string.gacha_not_enough_star), text(dialogView(R.id.TextMessage)));
        // Its positive button opens the settings screen.
        dialogView(R.id.ButtonPositive).performClick();
        assertEquals(SettingActivity.class.getName(), started());
    }
}
