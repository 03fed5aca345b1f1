/*
 * Translates caller-supplied call-type values into the platform CallLog type constants. It also
 * counts or deletes every row of the device call log through the content resolver. Both
 * translators log an error for unknown input and fall back to the incoming type instead of
 * throwing.
 */
package app.common.helper;

import android.content.Context;
import android.util.Log;

public class CallLogHelper {
    /**
     * Matching is case-sensitive, so "Missed" falls to the default. A null callType throws
     * NullPointerException, because a String switch calls hashCode on it.
     */
    public static int parseCallType(String callType) {
        int result = android.provider.CallLog.Calls.INCOMING_TYPE;
        switch (callType) {
            case "incoming":
                result = android.provider.CallLog.Calls.INCOMING_TYPE;
                break;
            case "outgoing":
                result = android.provider.CallLog.Calls.OUTGOING_TYPE;
                break;
            case "missed":
                result = android.provider.CallLog.Calls.MISSED_TYPE;
                break;
            default:
                Log.e("HelperCallLog", "The callType is not defined. Defaulting it to value corresponds to INCOMING_TYPE. Please check: callType = " + callType);
                break;

        }
        return result;
    }

    public static int countCallLogs(Context context) {
        String[] projection = new String[]{android.provider.CallLog.Calls._ID};
        // Only the _ID column is requested, since only the row count is used. Try-with-resources
        // closes the cursor, and a null cursor yields 0.
        try (android.database.Cursor cursor = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * Maps an index to a type: 0, 1 and 2 give incoming, outgoing and missed. For example, 5 logs
     * an error and returns the incoming type.
     */
    public static int mapCallType(int callType) {
        int result = android.provider.CallLog.Calls.INCOMING_TYPE;
        switch (callType) {
            case 0:
                result = android.provider.CallLog.Calls.INCOMING_TYPE;
                break;
            case 1:
                result = android.provider.CallLog.Calls.OUTGOING_TYPE;
                break;
            case 2:
                result = android.provider.CallLog.Calls.MISSED_TYPE;
                break;
            default:
                Log.e("HelperCallLog", "The callType is not defined. Defaulting it to value corresponds to INCOMING_TYPE. Please check: callType = " + callType);
                break;

        }
        return result;
    }
    public static int deleteCallLogs(Context context) {
        // The null selection matches every row, so the whole call log is removed. The result is
        // the number of rows deleted, as reported by the resolver.
        return context.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
    }
}
