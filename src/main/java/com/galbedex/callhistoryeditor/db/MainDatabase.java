/*
 * Holds one process-wide Room database for backups and calls, built on first request and stored in
 * the file named by getDatabaseName. Callers get it through getInstance, which builds it lazily
 * through init, and then reach the data through the two DAO accessors. Files at schema version 1
 * are upgraded by MIGRATION_1_2, which widens the calls table so it matches the version 2 schema
 * that is checked on open.
 */
package com.galbedex.callhistoryeditor.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galbedex.callhistoryeditor.dao.BackupDao;
import com.galbedex.callhistoryeditor.dao.CallDao;

public abstract class MainDatabase extends RoomDatabase {
    /**
     * Stays null until init runs, and every later getInstance call returns this same object.
     */
    private static MainDatabase instance;

    public static MainDatabase getInstance(Context context) {
        // Only the first call builds the database, so contexts passed in on later calls are
        // ignored.
        if (instance == null) init(context);
        return instance;
    }

    public static void init(Context context) {
        // The application context is used so that the database does not keep a passed-in activity
        // alive.
        RoomDatabase.Builder<MainDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), MainDatabase.class, getDatabaseName());
        // With TRUNCATE, SQLite uses a rollback journal that it empties at each commit instead of
        // a write-ahead log.
        databaseBuilder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE);
        // Version 1 files reach version 2 only through this migration. Its columns must match what
        // validateMigration in MainDatabase_Impl checks, or opening throws.
        databaseBuilder.addMigrations(MIGRATION_1_2);
        // Room otherwise throws when a query runs on the main thread, and this turns that check
        // off for every DAO.
        databaseBuilder.allowMainThreadQueries();
        // Calling init again replaces the held instance with a newly built one.
        instance = databaseBuilder.build();
    }

    public abstract BackupDao backupDao();

    public abstract CallDao callDao();

    public static String getDatabaseName() {
        return "local";
    }

    /**
     * Adds 26 nullable TEXT columns to calls, taking it from the 8 columns of version 1 to the 34
     * that version 2 expects. Backups is left unchanged, so its version 1 shape must already
     * match. Existing rows get NULL in every new column.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Each name must match the create statement and validateMigration exactly, because the check compares
            // columns by name.
            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN block_reason TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN formatted_number TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN lookup_uri TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN matched_number TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN numberlabel TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN numbertype TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN photo_id TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN photo_uri TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN call_screening_app_name TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN call_screening_component_name TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN countryiso TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN data_usage TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN features TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN geocoded_location TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN is_read TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN last_modified TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN _limit TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN new TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN presentation TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN _offset TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN subscription_component_name TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN subscription_id TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN post_dial_digits TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN transcription TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN via_number TEXT");

            database.execSQL("ALTER TABLE calls"
                    + " ADD COLUMN voicemail_uri TEXT");
        }
    };
}
