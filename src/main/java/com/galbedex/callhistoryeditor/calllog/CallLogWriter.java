/*
 * Writes to the system call log through the ContentResolver. deleteCall removes one row by its
 * _id. The two insertCall overloads build ContentValues from either an edited CallLogItem or a
 * model CallLogEntry, the type CallDaoImpl stores per backup. reinsertCall replaces a row by
 * deleting it and then inserting it. The model overload adds optional columns only when they are
 * non-null, and only on SDK levels its guards allow.
 */
package com.galbedex.callhistoryeditor.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.CallLog;

import com.galbedex.callhistoryeditor.model.CallLogEntry;

import app.common.helper.CallLogHelper;
import app.common.helper.Logger;

public class CallLogWriter {
    /**
     * Created lazily by getInstance; the class keeps no other state, so one shared instance serves
     * every caller.
     */
    private static CallLogWriter instance;

    private CallLogWriter() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances.
     */
    public static synchronized CallLogWriter getInstance() {
        if (CallLogWriter.instance == null) {
            CallLogWriter.instance = new CallLogWriter();
        }
        return CallLogWriter.instance;
    }

    public void deleteCall(CallLogItem item, Context context) {
        // Matches the row whose _id equals item.getId(); when no row matches, nothing is deleted,
        // and the count the provider returns is ignored.
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ? ", new String[]{String.valueOf(item.getId())});
    }

    public void reinsertCall(CallLogItem item, Context context) {
        // The values inserted next carry no _id, so the new row gets its id from the provider
        // rather than keeping item.getId().
        deleteCall(item, context);
        insertCall(item, context);
    }

    public void insertCall(CallLogItem item, Context context) {
        ContentValues values = new ContentValues();
        values.put("number", item.getNumber());
        values.put("date", item.getDate().getTimeInMillis());
        values.put("duration", item.getDuration());
        values.put("type", item.getType());
        values.put("new", 1);
        values.put("name", "");
        values.put("numberlabel", "");
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public void insertCall(CallLogEntry call, Context context) {
        ContentValues values = new ContentValues();
        values.put("number", call.getNumber());
        values.put("date", call.getDate());
        values.put("duration", call.getDuration());
        // The entry holds its type as a string, and CallLogHelper.parseCallType converts it for
        // the type column; the CallLogItem overload writes getType() unchanged.
        values.put("type", CallLogHelper.parseCallType(call.getType()));
        // These defaults for new and numberlabel are replaced by the putIfNotNull calls for the
        // same keys below whenever the entry has a value, since ContentValues.put overwrites an
        // existing key.
        values.put("new", 1);
        values.put("name", "");
        values.put("numberlabel", "");

        // Each optional column is written only when the entry's value is non-null; otherwise it is
        // left out of the insert instead of being stored as null.
        putIfNotNull(values, call.getScreeningAppName(), "call_screening_app_name");
        putIfNotNull(values, call.getBlockReason(), "block_reason");
        putIfNotNull(values, call.getScreeningComponentName(), "call_screening_component_name");
        putIfNotNull(values, call.getNumberLabel(), "numberlabel");
        putIfNotNull(values, call.getNumberType(), "numbertype");
        putIfNotNull(values, call.getRead(), "is_read");
        putIfNotNull(values, call.getNewFlag(), "new");

        /**
         * API 19 (4.4.x)
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Guarded puts run only on devices at or above the SDK level tested just above, so
            // providers on older releases are not sent these columns.
            putIfNotNull(values, call.getPresentation(), "presentation");
        }

        /**
         * API 17 (4.2.x)
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            putIfNotNull(values, call.getOffset(), "offset");
        }

        /**
         * API 21 (5.0.x)
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            putIfNotNull(values, call.getFormattedNumber(), "formatted_number");
            putIfNotNull(values, call.getLookupUri(), "lookup_uri");
            putIfNotNull(values, call.getMatchedNumber(), "matched_number");
            putIfNotNull(values, call.getPhotoId(), "photo_id");
            putIfNotNull(values, call.getCountryIso(), "countryiso");
            putIfNotNull(values, call.getDataUsage(), "data_usage");
            putIfNotNull(values, call.getFeatures(), "features");
            putIfNotNull(values, call.getGeocodedLocation(), "geocoded_location");
            putIfNotNull(values, call.getLimit(), "limit");
            putIfNotNull(values, call.getSubscriptionComponentName(), "subscription_component_name");
            putIfNotNull(values, call.getSubscriptionId(), "subscription_id");
            putIfNotNull(values, call.getTranscription(), "transcription");
        }

        /**
         * API 23 (6.0.x)
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            putIfNotNull(values, call.getPhotoUri(), "photo_uri");
        }

        /**
         * API 24 (7.0.x)
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            putIfNotNull(values, call.getLastModified(), "last_modified");
            putIfNotNull(values, call.getPostDialDigits(), "post_dial_digits");
            putIfNotNull(values, call.getViaNumber(), "via_number");
            putIfNotNull(values, call.getVoicemailUri(), "voicemail_uri");
        }

        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Put a value in a collection if the value is not null. Log it otherwise.
     */
    public void putIfNotNull(ContentValues contentValues, String value, String key) {
        // A skipped key keeps any value put earlier; for example, new stays 1 when getNewFlag()
        // returns null. The log message names only the key.
        if (value == null) {
             Logger.logObject(this, key + " is null");
        } else
            contentValues.put(key, value);
    }
}
