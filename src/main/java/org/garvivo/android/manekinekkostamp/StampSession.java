/*
 * Holds state that lasts only for the process. StampApplication resets it through clear at each
 * process start, and nothing here is persisted. It keeps the bonus stamps cached together with the
 * bonus day they were picked for, plus markers for which messages were shown.
 */
package org.garvivo.android.manekinekkostamp;

import java.util.ArrayList;
import java.util.List;

/**
 * What this run of the app holds: the bonus stamps of the current bonus day, and which messages
 * were shown.
 */
public class StampSession {

    private static List<StampRepository.StampSlot> bonusSlots;
    private static int bonusSlotsDay;
    private static int bonusShownDay = -1;
    private static boolean seasonShown;

    static void clear() {
        bonusSlots = null;
        bonusShownDay = -1;
        seasonShown = false;
    }

    /**
     * The first four locked stamps in catalogue order, fewer when fewer are locked. They are picked
     * once per bonus day, so a later unlock by video reads the same four.
     */
    public static List<StampRepository.StampSlot> getBonusSlots() {
        int day = UserPrefs.getInstance().getBonusDayCount();
        // Picks again when nothing is cached or when the stored bonus day count has moved on.
        // Otherwise it returns the same list, even after some of those stamps have been unlocked.
        // bonusSlotsDay starts at 0, but while bonusSlots is null its value is never consulted.
        if (bonusSlots == null || bonusSlotsDay != day) {
            List<StampRepository.StampSlot> locked = StampRepository.getInstance().getLockedSlots();
            // min keeps subList in range: with 2 locked stamps it takes indexes 0 to 1, and with
            // none it takes an empty list. The copy keeps the cache independent of the list it was
            // cut from.
            bonusSlots = new ArrayList<>(locked.subList(0, Math.min(4, locked.size())));
            bonusSlotsDay = day;
        }
        return bonusSlots;
    }

    public static void markBonusShown(int day) {
        bonusShownDay = day;
    }

    public static void markSeasonShown() {
        seasonShown = true;
    }
}
