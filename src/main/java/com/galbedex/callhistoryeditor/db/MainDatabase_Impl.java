/*
 * Implements MainDatabase for Room: it supplies the two DAOs, empties the tables, names the tables
 * to watch for changes and builds the SQLite open helper. The helper's delegate holds the version
 * 2 schema in two forms: as CREATE statements for a new file, and as expected TableInfo values
 * that validateMigration compares against a migrated file. RoomOpenHelper calls createAllTables
 * for an empty file and onOpen after each open. After migrating from version 1 it calls
 * validateMigration, which throws if MIGRATION_1_2 left either table different from the expected
 * shape.
 */
package com.galbedex.callhistoryeditor.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galbedex.callhistoryeditor.dao.BackupDao;
import com.galbedex.callhistoryeditor.dao.BackupDaoImpl;
import com.galbedex.callhistoryeditor.dao.CallDao;
import com.galbedex.callhistoryeditor.dao.CallDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class MainDatabase_Impl extends MainDatabase {
    /**
     * Both fields are volatile so that the unlocked null check below never sees a reference to a
     * DAO whose construction another thread has not yet finished publishing.
     */
    private volatile BackupDao _backupDao;
    private volatile CallDao _callDao;

    @Override
    public BackupDao backupDao() {
        // The fast path takes no lock once the DAO exists. The second null check inside the lock
        // makes sure that two threads racing past the first check still create only one instance.
        if (_backupDao != null) {
            return _backupDao;
        } else {
            synchronized (this) {
                if (_backupDao == null) {
                    _backupDao = new BackupDaoImpl(this);
                }
                return _backupDao;
            }
        }
    }

    @Override
    public CallDao callDao() {
        if (_callDao != null) {
            return _callDao;
        } else {
            synchronized (this) {
                if (_callDao == null) {
                    _callDao = new CallDaoImpl(this);
                }
                return _callDao;
            }
        }
    }

    // Empties both tables in one transaction.
    @Override
    public void clearAllTables() {
        // Fetching the writable database first opens the file, creating or migrating it if needed,
        // before the transaction starts.
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `calls`");
            db.execSQL("DELETE FROM `backups`");
            // This is reached only if both deletes succeed. If either throws, endTransaction in
            // the finally block rolls back, so neither table is left half cleared.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // Tracks changes to the backups and calls tables.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables in createAllTables, because the tracker watches only
        // the tables listed here.
        return new InvalidationTracker(this, "backups","calls");
    }

    // Builds the open helper that creates, opens and validates the schema.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 must equal the migration's target version. The first hash here is the same one
        // that createAllTables writes into room_master_table, so both must change together with the schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key is the TEXT id, and create_at and record_count are INTEGER NOT
                // NULL. These are the same four columns validateMigration expects for backups.
                db.execSQL("CREATE TABLE IF NOT EXISTS `backups` (`id` TEXT NOT NULL, `name` TEXT, `create_at` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // A new file gets all 34 columns at once. The first 8 are the version 1 columns,
                // and the rest are exactly the 26 that MIGRATION_1_2 adds to older files. IF NOT
                // EXISTS leaves any existing table alone.
                db.execSQL("CREATE TABLE IF NOT EXISTS `calls` (`id` TEXT NOT NULL, `call_id` INTEGER NOT NULL, `backup_id` TEXT, `name` TEXT, `duration` INTEGER NOT NULL, `number` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT, `block_reason` TEXT, `formatted_number` TEXT, `lookup_uri` TEXT, `matched_number` TEXT, `numberlabel` TEXT, `numbertype` TEXT, `photo_id` TEXT, `photo_uri` TEXT, `call_screening_app_name` TEXT, `call_screening_component_name` TEXT, `countryiso` TEXT, `data_usage` TEXT, `features` TEXT, `geocoded_location` TEXT, `is_read` TEXT, `last_modified` TEXT, `_limit` TEXT, `new` TEXT, `presentation` TEXT, `_offset` TEXT, `subscription_component_name` TEXT, `subscription_id` TEXT, `post_dial_digits` TEXT, `transcription` TEXT, `via_number` TEXT, `voicemail_uri` TEXT, PRIMARY KEY(`id`))");
                // The master table holds a single row at a fixed id whose identity_hash is
                // compared on open with the first hash passed to RoomOpenHelper below.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2172f8f0c0195be622618395b0304251\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two data tables are dropped here. room_master_table is not touched by
                // this method.
                db.execSQL("DROP TABLE IF EXISTS `backups`");
                db.execSQL("DROP TABLE IF EXISTS `calls`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Skips the loop when there is no callback list. Otherwise each registered
                // callback sees the new file in order.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before change tracking is set up and before
                // callbacks run, so both work against this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each expected column is given as name, SQL type, whether it is NOT NULL, and its
                // position in the primary key. Here 1 marks id as the only key column and 0 marks
                // a column that is not part of the key.
                final HashMap<String, TableInfo.Column> backupsColumns = new HashMap<String, TableInfo.Column>(4);
                backupsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                backupsColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                backupsColumns.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0));
                backupsColumns.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> backupsForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> backupsIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo backupsInfo = new TableInfo("backups", backupsColumns, backupsForeignKeys, backupsIndices);
                // TableInfo.read takes the table's real shape from the file, and equals compares
                // the columns, foreign keys and indices. For example, if create_at had been
                // created as TEXT, the types would differ and opening would throw.
                final TableInfo _existingBackups = TableInfo.read(db, "backups");
                if (!backupsInfo.equals(_existingBackups)) {
                    throw new IllegalStateException("Migration didn't properly handle backups(com.galbedex.callhistoryeditor.entity.Backup).\n"
                            + " Expected:\n" + backupsInfo + "\n"
                            + " Found:\n" + _existingBackups);
                }
                // The capacity of 34 matches the number of columns put into the map below.
                final HashMap<String, TableInfo.Column> callsColumns = new HashMap<String, TableInfo.Column>(34);
                callsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                callsColumns.put("call_id", new TableInfo.Column("call_id", "INTEGER", true, 0));
                callsColumns.put("backup_id", new TableInfo.Column("backup_id", "TEXT", false, 0));
                callsColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                callsColumns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                callsColumns.put("number", new TableInfo.Column("number", "TEXT", false, 0));
                callsColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                callsColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                callsColumns.put("block_reason", new TableInfo.Column("block_reason", "TEXT", false, 0));
                callsColumns.put("formatted_number", new TableInfo.Column("formatted_number", "TEXT", false, 0));
                callsColumns.put("lookup_uri", new TableInfo.Column("lookup_uri", "TEXT", false, 0));
                callsColumns.put("matched_number", new TableInfo.Column("matched_number", "TEXT", false, 0));
                callsColumns.put("numberlabel", new TableInfo.Column("numberlabel", "TEXT", false, 0));
                callsColumns.put("numbertype", new TableInfo.Column("numbertype", "TEXT", false, 0));
                callsColumns.put("photo_id", new TableInfo.Column("photo_id", "TEXT", false, 0));
                callsColumns.put("photo_uri", new TableInfo.Column("photo_uri", "TEXT", false, 0));
                callsColumns.put("call_screening_app_name", new TableInfo.Column("call_screening_app_name", "TEXT", false, 0));
                callsColumns.put("call_screening_component_name", new TableInfo.Column("call_screening_component_name", "TEXT", false, 0));
                callsColumns.put("countryiso", new TableInfo.Column("countryiso", "TEXT", false, 0));
                callsColumns.put("data_usage", new TableInfo.Column("data_usage", "TEXT", false, 0));
                callsColumns.put("features", new TableInfo.Column("features", "TEXT", false, 0));
                callsColumns.put("geocoded_location", new TableInfo.Column("geocoded_location", "TEXT", false, 0));
                callsColumns.put("is_read", new TableInfo.Column("is_read", "TEXT", false, 0));
                callsColumns.put("last_modified", new TableInfo.Column("last_modified", "TEXT", false, 0));
                callsColumns.put("_limit", new TableInfo.Column("_limit", "TEXT", false, 0));
                callsColumns.put("new", new TableInfo.Column("new", "TEXT", false, 0));
                callsColumns.put("presentation", new TableInfo.Column("presentation", "TEXT", false, 0));
                callsColumns.put("_offset", new TableInfo.Column("_offset", "TEXT", false, 0));
                callsColumns.put("subscription_component_name", new TableInfo.Column("subscription_component_name", "TEXT", false, 0));
                callsColumns.put("subscription_id", new TableInfo.Column("subscription_id", "TEXT", false, 0));
                callsColumns.put("post_dial_digits", new TableInfo.Column("post_dial_digits", "TEXT", false, 0));
                callsColumns.put("transcription", new TableInfo.Column("transcription", "TEXT", false, 0));
                callsColumns.put("via_number", new TableInfo.Column("via_number", "TEXT", false, 0));
                callsColumns.put("voicemail_uri", new TableInfo.Column("voicemail_uri", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> callsForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> callsIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo callsInfo = new TableInfo("calls", callsColumns, callsForeignKeys, callsIndices);
                final TableInfo _existingCalls = TableInfo.read(db, "calls");
                // For example, a version 1 file migrated without one of the 26 ADD COLUMN
                // statements would have 33 columns here and fail this check.
                if (!callsInfo.equals(_existingCalls)) {
                    throw new IllegalStateException("Migration didn't properly handle calls(com.galbedex.callhistoryeditor.entity.Call).\n"
                            + " Expected:\n" + callsInfo + "\n"
                            + " Found:\n" + _existingCalls);
                }
            }
        }, "2172f8f0c0195be622618395b0304251", "c59ebcf06efa845959821b22c7584011");
        // The callback is wrapped in a configuration that uses the file name from the Room
        // configuration, which is getDatabaseName's value for MainDatabase, and the configured
        // factory then builds the actual helper.
        final Context context = configuration.context;
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(context);
        final String name = configuration.name;
        builder.name(name);
        builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = builder.build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }
}
