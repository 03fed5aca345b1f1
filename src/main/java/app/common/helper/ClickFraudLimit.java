/*
 * Keeps per-cycle click counts in the PrefHelper store and rejects clicks once a count limit is
 * reached inside a time window. It also records a strike for each rejection and reports it to a
 * callback. init() creates the single instance with defaults of 2 clicks, 30 seconds, fraud check
 * on and debug off. PrefHelper must be initialised before init(), and init() must run before any
 * other static call. saveClickTime writes the cycle start, click count and strike count under
 * resource-string keys, and isValidClick reads them back to decide.
 */
package app.common.helper;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import app.listener.DataCallback;

/**
 * Limits ad clicks per time cycle and reports suspected click fraud.
 */
public class ClickFraudLimit {

    /**
     * Returns false while the saved count has reached the limit and the cycle has not yet expired.
     * Example with the defaults: two saved clicks and 10 s elapsed gives 2 < 2 false and 10 >= 30
     * false, so the click is a strike. At 30 s the cycle counts as expired and true is returned,
     * although the stored count is only reset by saveClickTime.
     */
    public static boolean isValidClick(Context context) {
        /**
         * Click fraud check
         */
        if (getInstance().isFraudCheckEnabled()) {
            /**
             * Fraud Check Enabled!!!
             */
            getInstance().logSection("Fraud check is enabled");
            //noinspection ConstantConditions
            if (simulateFraud) {
                // While simulateFraud is true, every check is rejected before any stored counter
                // is read or changed.
                getInstance().logSection("clickFraudCheck: Simulate Fraud click detected!!!!!!");
                return false;
            }
            if (!getInstance().isClickCountBelowLimit(context) && (!getInstance().isCycleExpired(context))) {
                /**
                 * Click Count is >= limit AND the time limit has not
                 * elapsed yet since the first click!!! At this point, it can be
                 * considered as fraud click by client code!!!
                 */
                getInstance().logSection("clickFraudCheck: Fraud click detected!!!!!!");
                // Strikes accumulate once per rejected check within a cycle and go back to 0 only
                // when saveClickTime starts a new cycle.
                long newStrikeValue = getInstance().getSavedStrikeCount(context) + 1;
                PrefHelper.getInstance().putLong(context.getString(R.string.ads_fraud_strike_count_key), newStrikeValue);
                try {
                    getInstance().logSection("Fraud callback!");
                    // Any exception from the callback is caught and ignored, including the
                    // NullPointerException raised when no callback was set. The strike stays
                    // stored and false is still returned.
                    getInstance().getCallback().onData(newStrikeValue);
                } catch (Exception e) {
                }


                return false;
            }
        } else {
            getInstance().logSection("Fraud check is disabled");
        }
        /**
         * Can load advertisement
         */
        return true;
    }

    /**
     * Created by init(). Every static entry point goes through getInstance(), which throws until
     * init() has run.
     */
    private static ClickFraudLimit instance;
    private DataCallback<Long> callback;
    /**
     * Maximum clicks allowed per cycle.
     */
    private long clickCountLimit;
    /**
     * Cycle length in seconds, compared against nowInSeconds differences.
     */
    private long timeLimit;
    private boolean debugEnabled;
    private boolean fraudCheckEnabled;


    private static boolean simulateFraud = false;

    private ClickFraudLimit() {
    }

    private long getSavedClickTime(Context context) {
        return PrefHelper.getInstance().getLong(context.getString(R.string.ads_fraud_limit_click_time_key), 0L);
    }

    /**
     * With no saved start time the default 0 makes this the full epoch seconds, so the first check
     * always sees an expired cycle.
     */
    private long getElapsedSinceClick(Context context) {
        return nowInSeconds() - getSavedClickTime(context);
    }

    private static ClickFraudLimit getInstance() {
        if (instance == null) {
            throw new RuntimeException("You have to call HMTAdsLimit.init() first!!!");
        }
        return instance;
    }

    private static long nowInSeconds() {
        // Gives epoch seconds; getTimeInMillis does not depend on the chosen time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * A missing PrefHelper surfaces as this class's RuntimeException. Calling init() again keeps
     * the same instance but resets the limits and both flags to the defaults; the callback is
     * kept.
     */
    public static ClickFraudLimit init() {
        try {
            PrefHelper.getInstance();
        } catch (Exception e) {
            throw new RuntimeException("You have to call HelperPref.init(applicationContext, stroreName) before HMTAdsLimit.init()!!!");
        }
        if (instance == null) {
            instance = new ClickFraudLimit();
        }
        getInstance().setClickCountLimit(2)
                .setTimeLimit(30)
                .setFraudCheckEnabled(true)
                .setDebugEnabled(false);

        return getInstance();
    }

    protected void log(String message) {
        if (getInstance().isDebugEnabled()) {
            Log.d("HMTAdsLimit", message);
        }
    }

    /**
     * Wraps the message in separator lines; nothing is printed unless debugEnabled is set.
     */
    protected void logSection(String message) {
        getInstance().log("clickFraudCheck: ==============================================");
        getInstance().log(message);
        getInstance().log("clickFraudCheck: ==============================================");
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    private long getSavedClickCount(Context context) {
        return PrefHelper.getInstance().getLong(context.getString(R.string.ads_fraud_limit_click_count_key), 0L);
    }

    /**
     * The comparison is strict: with a limit of 2, counts 0 and 1 pass and 2 does not.
     */
    private boolean isClickCountBelowLimit(Context context) {
        return getSavedClickCount(context) < getClickCountLimit();
    }

    /**
     * With a 30 s limit, exactly 30 s elapsed already counts as a new cycle.
     */
    private boolean isCycleExpired(Context context) {
        return getElapsedSinceClick(context) >= getTimeLimit();
    }

    private long getSavedStrikeCount(Context context) {
        return PrefHelper.getInstance().getLong(context.getString(R.string.ads_fraud_strike_count_key), 0L);
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public long getClickCountLimit() {
        return clickCountLimit;
    }

    /**
     * Each setter returns the shared instance so settings can be chained, as init() does.
     */
    public ClickFraudLimit setClickCountLimit(long clickCountLimit) {
        this.clickCountLimit = clickCountLimit;
        return getInstance();
    }

    public ClickFraudLimit setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
        return getInstance();
    }

    public ClickFraudLimit setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return getInstance();
    }

    public ClickFraudLimit setFraudCheckEnabled(boolean fraudCheckEnabled) {
        this.fraudCheckEnabled = fraudCheckEnabled;
        return getInstance();
    }


    /**
     * Call this for each accepted click so isValidClick has data. When the cycle has expired, the
     * strikes are cleared, the start is set to now and the count to 1; otherwise only the count
     * grows. Example: clicks at 0 s and 5 s leave a count of 2, so a check at 10 s is rejected. A
     * click at 40 s starts a new cycle with a count of 1.
     */
    public static void saveClickTime(Context context) {
        getInstance().log("saveClickTime: " + nowInSeconds());
        boolean isCycleExpired = getInstance().isCycleExpired(context);
        if (isCycleExpired) {
            getInstance().log("saveClickTime: save first click of new cycle");
            PrefHelper.getInstance().putLong(context.getString(R.string.ads_fraud_strike_count_key), 0L);
            // Clear old cycle!!!
            PrefHelper.getInstance().putLong(context.getString(R.string.ads_fraud_limit_click_time_key), nowInSeconds());
            PrefHelper.getInstance().putLong(context.getString(R.string.ads_fraud_limit_click_count_key), 1L);

        } else {
            getInstance().log("saveClickTime: increase click of cycle");
            long clickCount = PrefHelper.getInstance().getLong(context.getString(R.string.ads_fraud_limit_click_count_key), 0L);
            clickCount++;
            PrefHelper.getInstance().putLong(context.getString(R.string.ads_fraud_limit_click_count_key), clickCount);
        }

    }

    /**
     * The callback receives the new strike count each time a fraud click is detected.
     */
    public ClickFraudLimit setCallback(DataCallback<Long> callback) {
        this.callback = callback;
        return getInstance();
    }

    public DataCallback<Long> getCallback() {
        return callback;
    }

    public boolean isFraudCheckEnabled() {
        return fraudCheckEnabled;
    }


}
