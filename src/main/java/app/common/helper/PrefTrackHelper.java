/*
 * Keeps named counters and timestamps in the PrefHelper store under separate prefixes, so a count
 * and a time with the same name never collide. For example, "ads" becomes HELPER_COUNT_PREFIX_ads
 * and HELPER_TRACK_PREFIX_ads. PrefHelper must be initialised before init, and init before
 * getInstance. The Context passed in is not stored.
 */
package app.common.helper;

import android.content.Context;

public class PrefTrackHelper {
    private static PrefTrackHelper instance;
    private PrefTrackHelper(Context context) {
        PrefHelper.checkInitialized();
    }

    public static PrefTrackHelper init(Context context) {
        if (instance==null) {
            instance = new PrefTrackHelper(context);
        }
        return instance;
    }

    public static void checkInitialized() {
        if (instance==null){
            throw new RuntimeException("You have to call HelperPrefTrack.init(context) first!!!");
        }
    }

    private String countKey(String key) {
      return "HELPER_COUNT_PREFIX_"+key;
    }

    private String trackKey(String key) {
        return "HELPER_TRACK_PREFIX_"+key;
    }

    /**
     * A value of -1 means never recorded or cleared.
     */
    public long getTrackTime(String key) {
        return PrefHelper.getInstance().getLong(trackKey(key),-1);
    }

    public void incrementCount(String key) {
        addCount(key,1);
    }

    public void resetCount(String key) {
        PrefHelper.getInstance().putLong(countKey(key),0);
    }

    public void recordTrackTime(String key) {
        final long now = System.currentTimeMillis();
        PrefHelper.getInstance().putLong(trackKey(key), now );
    }

    public long getCount(String key) {
        return PrefHelper.getInstance().getLong(countKey(key),0);
    }

    public static PrefTrackHelper getInstance() {
        checkInitialized();
        return instance;
    }

    public void clearTrackTime(String key){
        PrefHelper.getInstance().putLong(trackKey(key), -1);
    }
    /**
     * Compares milliseconds since recordTrackTime with the given span; 2 minutes 30 seconds gives
     * 150000 ms, so the result is true only once more than that has passed. With no recorded time,
     * now minus -1 exceeds any realistic span, so the result is true.
     */
    public boolean hasElapsed (String name, int minutes,int seconds) {
        final long trackTime = getTrackTime(name);
        final long now = System.currentTimeMillis();
        final long elapsedMilli = now - trackTime;
        final long milli = (minutes * 60 * 1000) + (seconds * 1000);
        return (elapsedMilli > milli);
    }

    /**
     * Reads and then writes the stored count; a negative count subtracts.
     */
    public void addCount(String key, int count) {
        PrefHelper.getInstance().putLong(countKey(key), getCount(key) + count);
    }
}
