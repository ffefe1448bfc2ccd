/*
 * Keeps the number of gacha draws in the preference store under "gacha_count". The singleton holds
 * no state of its own, so every caller reads and writes the same stored value.
 */
package org.garvivo.android.manekinekkostamp;

/**
 * Counts the gacha draws; the gacha screen shows the count.
 */
public class GachaCounter {

    private static GachaCounter instance;

    public static GachaCounter getInstance() {
        if (instance == null) {
            instance = new GachaCounter();
        }
        return instance;
    }

    public int getCount() {
        return UserPrefs.getInstance().getInt("gacha_count", 0);
    }

    public void increment() {
        // Reads the current count, which is 0 when nothing is stored yet, and writes it back plus
        // one.
        UserPrefs.getInstance().putInt("gacha_count", getCount() + 1);
    }
}
