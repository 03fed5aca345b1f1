/*
 * Singleton wrapper around one private SharedPreferences store, chosen by name at the first init
 * call; later init calls with another name are ignored. Every accessor goes through getInstance,
 * which throws until init has run. Writes use apply, so reads on this instance see the new value
 * at once while the disk write finishes in the background.
 */
package app.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static PrefHelper instance;
    private final SharedPreferences preferences;

    private PrefHelper(Context context, String storeName) {

        preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance. Callers reach it through the public Application
     * overload, so the preferences come from the application context.
     */
    private static void init(Context context, String storeName) {
        if (instance == null) {
            instance = new PrefHelper(context, storeName);
        }
    }

    public static PrefHelper getInstance() {
        return requireInstance();
    }

    private static PrefHelper requireInstance() {
        if (instance == null) {
            throw new RuntimeException("You have to call HelperPref.init(applicationContext, stroreName) first!!!");
        }
        return instance;
    }

    /**
     * Runs the same guard as requireInstance for callers that only need the check.
     */
    public static void checkInitialized(){
        if (instance==null){
            throw new RuntimeException("You have to call HelperPref.init(applicationContext, storeName) first!!!");
        }
    }

    /**
     * Absent keys read as 1.
     */
    public Long getLongOne(String key) {
        return getLong(key, 1L);
    }

    public static void init(Application application, String storeName) {
        init((Context) application, storeName);
    }

    public void putLong(String key, long val) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public String getStringOrEmpty(String key) {
        return getPreferences().getString(key, "");
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The primitive value is boxed, so the result is never null.
     */
    public Long getLong(String key, long defVal) {
        return getPreferences().getLong(key, defVal);
    }

    public String getString(String key, String defVal) {
        return getPreferences().getString(key, defVal);
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Absent keys read as true.
     */
    public boolean getBooleanOrTrue(String key) {
        return getBoolean(key, true);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, val);
        editor.apply();
    }
}
