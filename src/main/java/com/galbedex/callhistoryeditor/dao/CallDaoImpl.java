/*
 * Hand-written Room DAO for the calls table. The constructor builds one insertion adapter whose
 * 34-column INSERT stores a model CallLogEntry, and getCallsByBackupId reads rows back into new
 * entries. Each column read back is passed to the setter that mirrors the getter that wrote it.
 * Four pairings are renamed: the entry's uuid lives in id, its id in call_id, its label in
 * backup_id and its date in timestamp. Every insert runs in its own transaction, and a read
 * resolves column indices once and then fills one entry per row.
 */
package com.galbedex.callhistoryeditor.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbedex.callhistoryeditor.model.CallLogEntry;

/**
 * Holds only the database and the prepared insertion adapter, both fixed at construction; the
 * class has no other fields.
 */
@SuppressWarnings("unchecked")
public final class CallDaoImpl implements CallDao {
    private final RoomDatabase database;

    /**
     * Raw-typed, so its insert call is unchecked; the class-level SuppressWarnings covers that.
     * Each insert calls bind for the entry passed in.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public CallDaoImpl(RoomDatabase database) {
        this.database = database;
        // createQuery supplies the SQL and bind fills its placeholders by position, so the column
        // order in the query and the index order in bind must stay in step. Adding a column means
        // a new placeholder, a new bind index and a new read in getCallsByBackupId.
        insertionAdapter = new EntityInsertionAdapter<CallLogEntry>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, such as a duplicate key if the
                // schema declares one, so insertCall never reaches setTransactionSuccessful and
                // its transaction rolls back.
                return "INSERT OR ABORT INTO `calls`(`id`,`call_id`,`backup_id`,`name`,`duration`,`number`,`timestamp`,`type`,`block_reason`,`formatted_number`,`lookup_uri`,`matched_number`,`numberlabel`,`numbertype`,`photo_id`,`photo_uri`,`call_screening_app_name`,`call_screening_component_name`,`countryiso`,`data_usage`,`features`,`geocoded_location`,`is_read`,`last_modified`,`_limit`,`new`,`presentation`,`_offset`,`subscription_component_name`,`subscription_id`,`post_dial_digits`,`transcription`,`via_number`,`voicemail_uri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallLogEntry value) {
                // Nullable string fields are bound as SQL NULL instead of going through
                // bindString, which rejects null; the same pattern repeats for every string column
                // below.
                if (value.getUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUuid());
                }
                // The entry's id goes to call_id, leaving the id column for the uuid. This and the
                // other bindLong values, duration and timestamp, are bound without a null check.
                stmt.bindLong(2, value.getId());
                // The label field fills backup_id, which is the key getCallsByBackupId filters on.
                // An entry stored with a null label can never be found by that query, because NULL
                // never equals a bound value.
                if (value.getLabel() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLabel());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                stmt.bindLong(5, value.getDuration());
                if (value.getNumber() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNumber());
                }
                // The entry's date is stored under timestamp and read back from that column into
                // setDate.
                stmt.bindLong(7, value.getDate());
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                // Most of the string columns from here on share their names with the keys
                // CallLogWriter puts. The exceptions are limit and offset, stored here as _limit
                // and _offset.
                if (value.getBlockReason() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBlockReason());
                }
                if (value.getFormattedNumber() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFormattedNumber());
                }
                if (value.getLookupUri() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLookupUri());
                }
                if (value.getMatchedNumber() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMatchedNumber());
                }
                if (value.getNumberLabel() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getNumberLabel());
                }
                if (value.getNumberType() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getNumberType());
                }
                if (value.getPhotoId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getPhotoId());
                }
                if (value.getPhotoUri() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPhotoUri());
                }
                if (value.getScreeningAppName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getScreeningAppName());
                }
                if (value.getScreeningComponentName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getScreeningComponentName());
                }
                if (value.getCountryIso() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCountryIso());
                }
                if (value.getDataUsage() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDataUsage());
                }
                if (value.getFeatures() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getFeatures());
                }
                if (value.getGeocodedLocation() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getGeocodedLocation());
                }
                // is_read and new are bound as strings, not numbers, so the table holds exactly
                // the text the entry carried.
                if (value.getRead() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getRead());
                }
                if (value.getLastModified() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLastModified());
                }
                // The limit value is stored in the _limit column, and getCallsByBackupId reads
                // _limit back, so both names must change together.
                if (value.getLimit() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getLimit());
                }
                if (value.getNewFlag() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getNewFlag());
                }
                if (value.getPresentation() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getPresentation());
                }
                // Same renaming as limit: offset is stored in _offset.
                if (value.getOffset() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getOffset());
                }
                if (value.getSubscriptionComponentName() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSubscriptionComponentName());
                }
                if (value.getSubscriptionId() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getSubscriptionId());
                }
                if (value.getPostDialDigits() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getPostDialDigits());
                }
                if (value.getTranscription() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getTranscription());
                }
                if (value.getViaNumber() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getViaNumber());
                }
                if (value.getVoicemailUri() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getVoicemailUri());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from calls where id = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from calls";
            }
        };
    }

    @Override
    public void insertCall(CallLogEntry call) {
        // The insert runs in its own transaction; if insert throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block rolls the row back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(call);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CallLogEntry> getCallsByBackupId(String backupId) {
        // All columns are selected and then matched by name below, so the column order in the
        // table does not matter to this read.
        final String sql = "select * from calls where backup_id = ?";
        // Pooled query with one argument slot; the release in the finally block returns it to the
        // pool whether or not reading succeeds.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null backupId binds SQL NULL, and backup_id = NULL is never true in SQL, so the result
        // is an empty list rather than the rows whose backup_id is null.
        if (backupId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, backupId);
        }
        // Runs the bound query and returns a cursor positioned before the first row, which the
        // loop below advances.
        final Cursor cursor = database.query(statement);
        try {
            // Indices are resolved once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing, so a table lacking any of these 34
            // columns fails before any row is read.
            final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("call_id");
            final int cursorIndexOfBackupId = cursor.getColumnIndexOrThrow("backup_id");
            final int cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int cursorIndexOfDuration = cursor.getColumnIndexOrThrow("duration");
            final int cursorIndexOfNumber = cursor.getColumnIndexOrThrow("number");
            final int cursorIndexOfDate = cursor.getColumnIndexOrThrow("timestamp");
            final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int cursorIndexOfBlockReason = cursor.getColumnIndexOrThrow("block_reason");
            final int cursorIndexOfFormattedNumber = cursor.getColumnIndexOrThrow("formatted_number");
            final int cursorIndexOfLookup_Uri = cursor.getColumnIndexOrThrow("lookup_uri");
            final int cursorIndexOfMatchedNumber = cursor.getColumnIndexOrThrow("matched_number");
            final int cursorIndexOfNumberLabel = cursor.getColumnIndexOrThrow("numberlabel");
            final int cursorIndexOfNumberType = cursor.getColumnIndexOrThrow("numbertype");
            final int cursorIndexOfPhotoId = cursor.getColumnIndexOrThrow("photo_id");
            final int cursorIndexOfPhotoUri = cursor.getColumnIndexOrThrow("photo_uri");
            final int cursorIndexOfScreeningAppName = cursor.getColumnIndexOrThrow("call_screening_app_name");
            final int cursorIndexOfScreeningComponentName = cursor.getColumnIndexOrThrow("call_screening_component_name");
            final int cursorIndexOfCountryIso = cursor.getColumnIndexOrThrow("countryiso");
            final int cursorIndexOfDataUsage = cursor.getColumnIndexOrThrow("data_usage");
            final int cursorIndexOfFeatures = cursor.getColumnIndexOrThrow("features");
            final int cursorIndexOfGeocodedLocation = cursor.getColumnIndexOrThrow("geocoded_location");
            final int cursorIndexOfIs_Read = cursor.getColumnIndexOrThrow("is_read");
            final int cursorIndexOfLastModified = cursor.getColumnIndexOrThrow("last_modified");
            final int cursorIndexOfLimit = cursor.getColumnIndexOrThrow("_limit");
            final int cursorIndexOfNew = cursor.getColumnIndexOrThrow("new");
            final int cursorIndexOfPresentation = cursor.getColumnIndexOrThrow("presentation");
            final int cursorIndexOfOffset = cursor.getColumnIndexOrThrow("_offset");
            final int cursorIndexOfSubscriptionComponentName = cursor.getColumnIndexOrThrow("subscription_component_name");
            final int cursorIndexOfSubscriptionId = cursor.getColumnIndexOrThrow("subscription_id");
            final int cursorIndexOfPostDialDigits = cursor.getColumnIndexOrThrow("post_dial_digits");
            final int cursorIndexOfTranscription = cursor.getColumnIndexOrThrow("transcription");
            final int cursorIndexOfViaNumber = cursor.getColumnIndexOrThrow("via_number");
            final int cursorIndexOfVoicemailUri = cursor.getColumnIndexOrThrow("voicemail_uri");
            // Sized to the row count; with no matching rows the loop does not run and an empty
            // list is returned.
            final List<CallLogEntry> _result = new ArrayList<>(cursor.getCount());
            // One new CallLogEntry per row, with each column handed to the setter that mirrors the
            // getter bind used, so each field comes back from the column it was written to.
            while (cursor.moveToNext()) {
                final CallLogEntry _item = new CallLogEntry();
                _item.setUuid((cursor.getString(cursorIndexOfUuid)));
                // call_id is read with getLong to match the bindLong in bind; the uuid read from
                // id is a separate string key.
                _item.setId((cursor.getLong(cursorIndexOfId)));
                // backup_id goes back into label, so the label of each returned entry equals the
                // backupId that was asked for.
                _item.setLabel((cursor.getString(cursorIndexOfBackupId)));
                _item.setName((cursor.getString(cursorIndexOfName)));
                _item.setDuration(cursor.getLong(cursorIndexOfDuration));
                _item.setNumber((cursor.getString(cursorIndexOfNumber)));
                _item.setDate(cursor.getLong(cursorIndexOfDate));
                _item.setType((cursor.getString(cursorIndexOfType)));
                _item.setBlockReason((cursor.getString(cursorIndexOfBlockReason)));
                _item.setFormattedNumber((cursor.getString(cursorIndexOfFormattedNumber)));
                _item.setLookupUri((cursor.getString(cursorIndexOfLookup_Uri)));
                _item.setMatchedNumber((cursor.getString(cursorIndexOfMatchedNumber)));
                _item.setNumberLabel((cursor.getString(cursorIndexOfNumberLabel)));
                _item.setNumberType((cursor.getString(cursorIndexOfNumberType)));
                _item.setPhotoId((cursor.getString(cursorIndexOfPhotoId)));
                _item.setPhotoUri((cursor.getString(cursorIndexOfPhotoUri)));
                _item.setScreeningAppName(cursor.getString(cursorIndexOfScreeningAppName));
                _item.setScreeningComponentName(cursor.getString(cursorIndexOfScreeningComponentName));
                _item.setCountryIso((cursor.getString(cursorIndexOfCountryIso)));
                _item.setDataUsage((cursor.getString(cursorIndexOfDataUsage)));
                _item.setFeatures((cursor.getString(cursorIndexOfFeatures)));
                _item.setGeocodedLocation((cursor.getString(cursorIndexOfGeocodedLocation)));
                _item.setRead((cursor.getString(cursorIndexOfIs_Read)));
                _item.setLastModified((cursor.getString(cursorIndexOfLastModified)));
                // _limit and _offset feed setLimit and setOffset, matching the renamed columns
                // used on insert.
                _item.setLimit((cursor.getString(cursorIndexOfLimit)));
                _item.setNewFlag((cursor.getString(cursorIndexOfNew)));
                _item.setPresentation((cursor.getString(cursorIndexOfPresentation)));
                _item.setOffset((cursor.getString(cursorIndexOfOffset)));
                _item.setSubscriptionComponentName((cursor.getString(cursorIndexOfSubscriptionComponentName)));
                _item.setSubscriptionId((cursor.getString(cursorIndexOfSubscriptionId)));
                _item.setPostDialDigits((cursor.getString(cursorIndexOfPostDialDigits)));
                _item.setTranscription((cursor.getString(cursorIndexOfTranscription)));
                _item.setViaNumber((cursor.getString(cursorIndexOfViaNumber)));
                _item.setVoicemailUri((cursor.getString(cursorIndexOfVoicemailUri)));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released; both run in the finally block, so
            // a throw while reading rows still frees them.
            cursor.close();
            statement.release();
        }
    }
}
