/*
 * Stores how many locked stamps may still be unlocked by video under "stamp_charges". Reads give 3
 * until a value is first written.
 */
package org.garvivo.android.manekinekkostamp;

/**
 * How many locked stamps may still be unlocked by a video, 3 at first.
 */
public class StampCharges {

    public static int getCount() {
        return UserPrefs.getInstance().getInt("stamp_charges", 3);
    }

    public static void setCount(int count) {
        UserPrefs.getInstance().putInt("stamp_charges", count);
    }
}
