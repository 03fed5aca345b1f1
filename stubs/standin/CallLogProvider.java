// Stand-in for the phone's call log provider (authority call_log), which this machine lacks:
// a real SQLite table with the call log's columns. Tests and the start example register it.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CallLogProvider extends ContentProvider {
    private static final String TABLE = "calls";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT,"
                        + " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT,"
                        + " is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT,"
                        + " normalized_number TEXT, photo_id INTEGER, photo_uri TEXT, formatted_number TEXT,"
                        + " presentation INTEGER, features INTEGER, data_usage INTEGER, transcription TEXT,"
                        + " subscription_component_name TEXT, subscription_id TEXT, last_modified INTEGER,"
                        + " post_dial_digits TEXT, via_number TEXT, block_reason INTEGER,"
                        + " call_screening_app_name TEXT, call_screening_component_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so a uri naming one call by an appended id still reads the whole
        // table, unlike the phone's call log provider, which limits the query to that row.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A column the call log does not have fails, as on a phone.
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives the directory type for every uri, whereas the phone's provider answers a uri
        // naming one call with the item type.
        return "vnd.android.cursor.dir/calls";
    }
}
