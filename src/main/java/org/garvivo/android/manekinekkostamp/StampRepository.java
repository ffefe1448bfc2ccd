/*
 * Reads the stamp catalogue once, from two resource arrays: the type names and one flat list of
 * stamp images. It answers all per-type queries from these. Unlock state lives in the preference
 * store, with one boolean key per stamp. The slot queries (first unlocked stamp per type, unlocked
 * stamps of a type, all locked stamps) build fresh lists on each call by walking the ids through
 * isStampUnlocked, so they always reflect the latest unlocks. getInstance returns null until init
 * has run.
 */
package org.garvivo.android.manekinekkostamp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The stamp catalogue of res/values/arrays.xml: each type holds the same number of stamps, whose
 * ids are their indexes within the type. Type 0 is unlocked from the start.
 */
public class StampRepository {

    /**
     * An immutable pair of type and stamp id. It has no equals method, so code compares the two
     * fields directly, as findIndex does.
     */
    public static class StampSlot {
        public final int stampType;
        public final int stampId;

        public StampSlot(int stampType, int stampId) {
            this.stampType = stampType;
            this.stampId = stampId;
        }
    }

    private static StampRepository instance;

    private final String[] typeNames;
    /**
     * The images are stored type-major: a stamp's image sits at index type times stampsPerType
     * plus its id.
     */
    private final int[] images;
    private final int stampsPerType;

    private StampRepository(Context context) {
        Resources res = context.getResources();
        typeNames = res.getStringArray(R.array.stamp_type_names);
        TypedArray array = res.obtainTypedArray(R.array.stamp_images);
        images = new int[array.length()];
        for (int i = 0; i < images.length; i++) {
            // An entry that is not a resource reference yields 0 here.
            images[i] = array.getResourceId(i, 0);
        }
        // The TypedArray must not be used after recycle, so every id is copied out first.
        array.recycle();
        // This is integer division. For example, 18 images over 4 types gives 4 stamps per type,
        // and the last 2 images are never reached.
        stampsPerType = images.length / typeNames.length;
    }

    static void init(Context context) {
        instance = new StampRepository(context);
    }

    public static StampRepository getInstance() {
        return instance;
    }

    public int getTypeCount() {
        return typeNames.length;
    }

    public String getTypeName(int type) {
        return typeNames[type];
    }

    /**
     * Returns the same ids 0 to stampsPerType minus 1 whatever the type, because all types hold
     * the same number of stamps.
     */
    public List<Integer> getStampIds(int type) {
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < stampsPerType; id++) {
            ids.add(id);
        }
        return ids;
    }

    public int getImageRes(int type, int stampId) {
        // Example: type 2, stamp 3, with 4 stamps per type gives index 2 times 4 plus 3, which is
        // 11.
        return images[type * stampsPerType + stampId];
    }

    public boolean isStampUnlocked(int type, int stampId) {
        // The key has the form "stamp_unlocked_<type>_<id>". An unset key counts as unlocked only
        // for type 0, so writing false for a type 0 stamp does lock it.
        return UserPrefs.getInstance().getBoolean("stamp_unlocked_" + type + "_" + stampId, type == 0);
    }

    public void setStampUnlocked(int type, int stampId, boolean unlocked) {
        UserPrefs.getInstance().putBoolean("stamp_unlocked_" + type + "_" + stampId, unlocked);
    }

    /**
     * The type's first unlocked stamp, or null when none is.
     */
    public StampSlot getSlot(int type) {
        List<StampSlot> slots = getSlotsOfType(type);
        // Slots come in id order, so this is the unlocked stamp with the lowest id. tapsSendStamps
        // relies on this when a header tap sends type 2's only unlocked stamp, id 3.
        return slots.isEmpty() ? null : slots.get(0);
    }

    /**
     * One entry per type, at the type's index: its slot, or null.
     */
    public List<StampSlot> getAllSlots() {
        // A type with nothing unlocked adds null rather than being skipped. This keeps each entry
        // at its type's index.
        List<StampSlot> slots = new ArrayList<>();
        for (int type = 0; type < getTypeCount(); type++) {
            slots.add(getSlot(type));
        }
        return slots;
    }

    public List<StampSlot> getSlotsOfType(int type) {
        List<StampSlot> slots = new ArrayList<>();
        for (int id : getStampIds(type)) {
            if (isStampUnlocked(type, id)) {
                slots.add(new StampSlot(type, id));
            }
        }
        return slots;
    }

    /**
     * Every locked stamp, in catalogue order.
     */
    public List<StampSlot> getLockedSlots() {
        List<StampSlot> slots = new ArrayList<>();
        for (int type = 0; type < getTypeCount(); type++) {
            for (int id : getStampIds(type)) {
                if (!isStampUnlocked(type, id)) {
                    slots.add(new StampSlot(type, id));
                }
            }
        }
        return slots;
    }

    /**
     * A linear search that matches on the two fields and returns -1 when no slot matches.
     */
    public static int findIndex(List<StampSlot> slots, int type, int stampId) {
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).stampType == type && slots.get(i).stampId == stampId) {
                return i;
            }
        }
        return -1;
    }
}
