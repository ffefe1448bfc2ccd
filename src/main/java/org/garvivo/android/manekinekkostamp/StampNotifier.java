/*
 * Drives the reminder that the star video is back. onAppPaused sets a one-shot alarm for the end
 * of the three-hour wait after the last reward, and onAppResumed cancels that alarm and any shown
 * reminder. When the alarm fires, its broadcast reaches onReceive, which posts a notification. Its
 * tap and its action button both open the main screen, each with a different intent action. The
 * alarm can be cancelled because alarmIntent rebuilds an equal PendingIntent on every call.
 * sendStamp is separate: it shares one stamp image through a chooser.
 */
package org.garvivo.android.manekinekkostamp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import org.garvivo.android.manekinekkostamp.ui.activity.MainActivity;

/**
 * Reminds the user when the star video is back, and shares stamps.
 */
public class StampNotifier extends BroadcastReceiver {

    /** How long after a video reward the next video is offered. */
    public static final long REWARD_WAIT = 3 * 60 * 60 * 1000L;
    /**
     * onReceive creates this channel on every call on API 26 and above. The platform keeps a
     * single channel per id, so repeating the call adds none.
     */
    private static final String CHANNEL_ID = "gacha";
    /**
     * The reminder always uses this one id. A later reminder therefore replaces the shown one, and
     * onAppResumed can cancel it by id.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * With no star while the three-hour wait runs, an alarm is set for when the video comes back.
     */
    public static void onAppPaused(Context context) {
        UserPrefs prefs = UserPrefs.getInstance();
        // The reminder time is the last reward plus three hours; a reward one hour ago gives an
        // alarm two hours from now. With no reward stored, the time is 0, so backAt lies in the
        // past and no alarm is set.
        long backAt = prefs.getLastRewardTime() + REWARD_WAIT;
        if (prefs.getStarCount() == 0 && backAt > System.currentTimeMillis()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm fires at wall-clock time and does not wake the device. Setting an alarm
            // with an equal PendingIntent replaces the earlier one, so repeated pauses leave only
            // one alarm.
            alarmManager.set(AlarmManager.RTC, backAt, alarmIntent(context));
        }
    }

    public static void onAppResumed(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on an equal PendingIntent, meaning the same component with request
        // code 0. This finds the alarm that onAppPaused set.
        alarmManager.cancel(alarmIntent(context));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, StampNotifier.class);
        // The intent has no action or extras and always uses request code 0, so every call returns
        // an equal PendingIntent. Both replacing and cancelling the alarm depend on this.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent launchIntent(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class).setAction(action);
        // Both launch intents use request code 0 but carry different actions. They are therefore
        // separate PendingIntents, and each keeps its own action, as pauseSchedulesTheReminder
        // checks.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Notification channels exist only from API 26 (O). On older versions the builder posts
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // With setAutoCancel, tapping the notification's body also removes it.
        builder.setSmallIcon(R.drawable.img_free_pop)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.gacha_notification_message))
                .setContentIntent(launchIntent(context, "action_launch_from_gacha_notification"))
                .addAction(0, context.getString(R.string.gacha_try_now),
                        launchIntent(context, "action_launch_from_gacha_try_now"))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Shares the image of slots.get(position) through a chooser; newTask adds
     * FLAG_ACTIVITY_NEW_TASK, for a context that is not an activity.
     */
    public static void sendStamp(Context context, List<StampRepository.StampSlot> slots, int position, boolean newTask) {
        // position must be a valid index into slots, otherwise get throws
        // IndexOutOfBoundsException.
        StampRepository.StampSlot slot = slots.get(position);
        // Builds an android.resource URI ending in the drawable's numeric resource id.
        // tapsSendStamps checks that the shared stream ends with "/" followed by that id.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                + StampRepository.getInstance().getImageRes(slot.stampType, slot.stampId));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser has a null title. Setting FLAG_ACTIVITY_NEW_TASK is what allows starting it
        // from a context outside an activity.
        Intent chooser = Intent.createChooser(intent, null);
        if (newTask) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
