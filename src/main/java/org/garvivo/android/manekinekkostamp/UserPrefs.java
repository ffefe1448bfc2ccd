/*
 * Wraps the private "user_prefs" SharedPreferences file as a singleton, which getInstance returns
 * as null until init has run. Package-private generic getters and putters let other classes keep
 * their own keys in the same file. Typed accessors cover the named settings. Every write uses
 * apply(), so getters see the new value at once while the disk write happens in the background.
 */
package org.garvivo.android.manekinekkostamp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. Defaults: 5 stars, free badge shown, clock new, notifier and gacha
 * counting on.
 */
public class UserPrefs {

    private static UserPrefs instance;

    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    static void init(Context context) {
        instance = new UserPrefs(context);
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    /**
     * The generic accessors share one key space. For example, "gacha_count", "stamp_charges" and
     * "stamp_unlocked_1_0" all live here, so a key name must not be reused for another meaning.
     */
    int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getStarCount() {
        // A fresh install starts with 5 stars, as startShowsTheHomeScreen asserts from the star
        // text.
        return getInt("star_count", 5);
    }

    public void setStarCount(int count) {
        putInt("star_count", count);
    }

    public long getLastRewardTime() {
        // 0 means no reward has been earned yet. That places the end of the three-hour wait in the
        // past.
        return prefs.getLong("last_reward_time", 0L);
    }

    public void setLastRewardTime(long time) {
        prefs.edit().putLong("last_reward_time", time).apply();
    }

    public boolean isShowFreePop() {
        return getBoolean("show_free_pop", true);
    }

    public void setShowFreePop(boolean show) {
        putBoolean("show_free_pop", show);
    }

    public boolean isClockNew() {
        return getBoolean("clock_new", true);
    }

    public void setClockNew(boolean isNew) {
        putBoolean("clock_new", isNew);
    }

    public boolean isNotifierEnabled() {
        return getBoolean("notifier_enabled", true);
    }

    public void setNotifierEnabled(boolean enabled) {
        putBoolean("notifier_enabled", enabled);
    }

    public boolean isGachaCountEnabled() {
        return getBoolean("gacha_count_enabled", true);
    }

    public void setGachaCountEnabled(boolean enabled) {
        putBoolean("gacha_count_enabled", enabled);
    }

    public void setTypeUnlocked(int type, boolean unlocked) {
        // Writes one key per type, of the form "type_unlocked_<type>".
        putBoolean("type_unlocked_" + type, unlocked);
    }

    public int getBonusDayCount() {
        // Stays 0 until AppStartup counts a first day.
        return getInt("bonus_day_count", 0);
    }

    public void setBonusDayCount(int count) {
        putInt("bonus_day_count", count);
    }
}
