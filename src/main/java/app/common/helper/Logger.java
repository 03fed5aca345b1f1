/*
 * Static debug logger with one fixed tag that can be switched off globally. Each message is
 * prefixed with a label, or with the object's canonical class name in logObject.
 */
package app.common.helper;

import android.util.Log;

public class Logger {
    private static boolean enabled=true;
    public static void setEnabled(boolean enabled){
        Logger.enabled=enabled;
    }
    public static void logObject(Object object, String message) {

        // A null object throws NullPointerException. Anonymous classes have no canonical name, so
        // the prefix prints as "null".
        logMessage(object.getClass().getCanonicalName(), message);
    }

    public static void logMessage(String what, String message) {
        if(enabled) {
            Log.d("HMTLogger", what + ": " + message);
        }
    }

    public static void logException(String message, Exception exception) {
        if(enabled) {
            Log.e("HMTLogger", message, exception);
        }
    }
}
