/*
 * Reads every row of the device call log into a list of CallLogEntry objects. readCallLog queries
 * the call log provider once and copies the core columns through a CallRecord. It then fills the
 * optional columns through getColumnString, which yields null for any column the cursor does not
 * expose. Groups of columns are read only when the running SDK level is at least the level noted
 * beside each group. The cursor is closed before the list is returned, and a null query result
 * yields an empty list.
 */
package com.galbedex.callhistoryeditor.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;

import com.galbedex.callhistoryeditor.data.CallRecord;
import com.galbedex.callhistoryeditor.model.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public class CallLogReader {
    /**
     * Returns entries in the provider's DATE order; the list is empty, never null, when the query
     * returns null or no rows.
     */
    public static List<CallLogEntry> readCallLog(Context context){
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        // A null projection asks for all columns, which is what lets getColumnString probe for
        // optional ones; the bare DATE sort string gives ascending order by the SQL default.
        Cursor callLogCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE);
        
        if(callLogCursor != null){
            if (callLogCursor.getCount() > 0) {
                // moveToFirst guards the do-while so the body runs only when a first row exists.
                if (callLogCursor.moveToFirst()){
                do {
                    CallRecord entry = new CallRecord();
                    // The core columns are read by index directly, unlike the optional ones below
                    // that go through getColumnString's check for a missing column.
                    entry.id = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls._ID));
                    entry.name = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    entry.duration = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.DURATION));
                    entry.number = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
                    entry.date = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE));
                    int callType = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
                    // Only the three listed type codes are mapped to text; any other code leaves
                    // entry.type at CallRecord's initial value, which is then copied as is.
                    if (callType == CallLog.Calls.INCOMING_TYPE) {
                        entry.type = "incoming";
                    } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
                        entry.type = "outgoing";
                    } else if (callType == CallLog.Calls.MISSED_TYPE) {
                        entry.type = "missed";
                    }
                    //set model
                    
                    CallLogEntry callLogEntry = new CallLogEntry();
                    callLogEntry.setId(entry.id);
                    callLogEntry.setName(entry.name);
                    callLogEntry.setDuration(entry.duration);
                    callLogEntry.setNumber(entry.number);
                    callLogEntry.setDate(entry.date);
                    callLogEntry.setType(entry.type);
                    
                    // Optional columns are copied through getString as text, and an absent column
                    // stays null.
                    callLogEntry.setScreeningAppName(getColumnString(callLogCursor,CallLog.Calls.CALL_SCREENING_APP_NAME));
                    callLogEntry.setBlockReason(getColumnString(callLogCursor,CallLog.Calls.BLOCK_REASON));
                    callLogEntry.setScreeningComponentName(getColumnString(callLogCursor,CallLog.Calls.CALL_SCREENING_COMPONENT_NAME));
                    // These columns are looked up by literal name, so on a provider lacking one
                    // the value is null rather than an error.
                    callLogEntry.setNumberLabel(getColumnString(callLogCursor,"numberlabel"));
                    callLogEntry.setNumberType(getColumnString(callLogCursor,"numbertype"));
                    callLogEntry.setRead(getColumnString(callLogCursor,CallLog.Calls.IS_READ));
                    callLogEntry.setNewFlag(getColumnString(callLogCursor,CallLog.Calls.NEW));
                    // Each SDK check is independent, so the order of the blocks does not matter;
                    // the level 17 block after the level 19 one reads the same columns either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //api version 19
                        callLogEntry.setPresentation(getColumnString(callLogCursor,"presentation"));

                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        //api version 17
                        callLogEntry.setOffset(getColumnString(callLogCursor,"offset"));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //api version 21
                        callLogEntry.setFormattedNumber(getColumnString(callLogCursor,"formatted_number"));
                        callLogEntry.setLookupUri(getColumnString(callLogCursor,"lookup_uri"));
                        callLogEntry.setMatchedNumber(getColumnString(callLogCursor,"matched_number"));
                        callLogEntry.setTranscription(getColumnString(callLogCursor,CallLog.Calls.TRANSCRIPTION));
                        callLogEntry.setPhotoId(getColumnString(callLogCursor,"photo_id"));
                        callLogEntry.setCountryIso(getColumnString(callLogCursor,CallLog.Calls.COUNTRY_ISO));
                        callLogEntry.setDataUsage(getColumnString(callLogCursor,CallLog.Calls.DATA_USAGE));
                        callLogEntry.setFeatures(getColumnString(callLogCursor,CallLog.Calls.FEATURES));
                        callLogEntry.setGeocodedLocation(getColumnString(callLogCursor,CallLog.Calls.GEOCODED_LOCATION));
                        // LIMIT_PARAM_KEY is used here as a column name; when the cursor has no
                        // such column the value is null.
                        callLogEntry.setLimit(getColumnString(callLogCursor,CallLog.Calls.LIMIT_PARAM_KEY));
                        callLogEntry.setSubscriptionComponentName(getColumnString(callLogCursor,"subscription_component_name"));
                        // The subscription id field is filled from the phone account id column.
                        callLogEntry.setSubscriptionId(getColumnString(callLogCursor,CallLog.Calls.PHONE_ACCOUNT_ID));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //api version 23
                        callLogEntry.setPhotoUri(getColumnString(callLogCursor,CallLog.Calls.CACHED_PHOTO_URI));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //api version 24
                        callLogEntry.setLastModified(getColumnString(callLogCursor,CallLog.Calls.LAST_MODIFIED));
                        callLogEntry.setPostDialDigits(getColumnString(callLogCursor,CallLog.Calls.POST_DIAL_DIGITS));
                        callLogEntry.setViaNumber(getColumnString(callLogCursor,CallLog.Calls.VIA_NUMBER));
                        callLogEntry.setVoicemailUri(getColumnString(callLogCursor,CallLog.Calls.VOICEMAIL_URI));
                    }
                    
                    // Each row adds exactly one entry, so the list size equals the cursor's row
                    // count.
                    callLogEntries.add(callLogEntry);
                } while (callLogCursor.moveToNext());
                }
            }
            // The close sits inside the null check because there is nothing to close when the
            // query returned null.
            callLogCursor.close();
        }
        return callLogEntries;
    }

    /**
     * Returns the column's text, or null when the cursor has no column by that name, since
     * getColumnIndex returns -1 for unknown names.
     */
    public static String getColumnString(Cursor cursor,String columnString){
        int columnIndex=cursor.getColumnIndex(columnString);
        return columnIndex == -1 ? null : cursor.getString(columnIndex);
    }
    
}
