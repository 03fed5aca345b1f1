/*
 * Unit tests check helpers the app uses: the click limit kept in PrefHelper, the contacts phone
 * query and the CSV reader. The contact query runs against PhonesProvider, an in-memory SQLite
 * table registered under the contacts authority, so the test controls every row ContactQuery can
 * see.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.galbedex.callhistoryeditor.imageloader.ContactQuery;
import com.galbedex.callhistoryeditor.imageloader.CsvImporter;
import com.galbedex.callhistoryeditor.model.CallLogEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.helper.ClickFraudLimit;
import app.common.helper.DateParser;
import app.common.helper.PrefHelper;

public class HelpersTest extends AppTestBase {
    @Test
    public void clickFraudLimitRefusesClicksAtTheLimitUntilTheCycleHasPassed() {
        List<Long> strikes = new ArrayList<>();
        // The callback receives the running strike count each time a click is refused.
        ClickFraudLimit.init().setCallback(strikes::add);
        String countKey = app.getString(R.string.ads_fraud_limit_click_count_key);
        String timeKey = app.getString(R.string.ads_fraud_limit_click_time_key);

        // Two clicks fit in one cycle: both pass and are saved, and the third check is refused.
        for (int click = 0; click < 2; click++) {
            assertTrue(ClickFraudLimit.isValidClick(app));
            ClickFraudLimit.saveClickTime(app);
        }
        // Each refused check adds a strike, so two refusals give the callback 1 and then 2.
        assertFalse(ClickFraudLimit.isValidClick(app));
        assertFalse(ClickFraudLimit.isValidClick(app));
        assertEquals(Arrays.asList(1L, 2L), strikes);

        // The cycle started 31 seconds ago, past its 30-second limit.
        PrefHelper.getInstance().putLong(timeKey, PrefHelper.getInstance().getLong(timeKey, 0) - 31);
        assertTrue(ClickFraudLimit.isValidClick(app));
        ClickFraudLimit.saveClickTime(app);
        // The expired cycle resets the count, so this click makes it 1; the strike key reads 0
        // rather than the default -1, so it was written back as 0.
        assertEquals(1L, (long) PrefHelper.getInstance().getLong(countKey, 0));
        assertEquals(0L, (long) PrefHelper.getInstance().getLong(app.getString(R.string.ads_fraud_strike_count_key), -1));
        assertTrue(ClickFraudLimit.isValidClick(app));
    }

    /** A contacts provider holding phone rows, for the test only. */
    public static class PhonesProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider starts from a fresh
            // table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, photo_thumb_uri TEXT, data1 TEXT)");
            // Contact 7 has two phone numbers and contact 8 one, so the result shows whether the
            // query filters by contact id.
            db.execSQL("INSERT INTO phones VALUES (1, '7', 'Ann', 'content://photo/7', '0901'), (2, '7', 'Ann', 'content://photo/7', '0902'),"
                    + " (3, '8', 'Bob', NULL, '0903')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored and selection, arguments and sort order go straight to SQLite, so
            // ContactQuery's selection has to use this table's columns, such as contact_id.
            return db.query("phones", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactQueryReturnsTheContactsPhoneRows() {
        Robolectric.setupContentProvider(PhonesProvider.class, ContactsContract.AUTHORITY);
        try (Cursor c = ContactQuery.queryPhones(app, "7")) {
            // ContactQuery's projection asks for these four columns in this order and leaves out
            // contact_id.
            assertEquals(Arrays.asList("_id", "display_name", "photo_thumb_uri", "data1"), Arrays.asList(c.getColumnNames()));
            List<String> rows = new ArrayList<>();
            while (c.moveToNext()) {
                rows.add(c.getLong(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
            assertEquals(Arrays.asList("1 Ann content://photo/7 0901", "2 Ann content://photo/7 0902"), rows);
        }
    }

    @Test
    public void readCsvFromUriGivesTheEntriesOfAGoodFile() throws Exception {
        File file = new File(app.getCacheDir(), "good.csv");
        // The first two lines are skipped whatever they hold, and the quoted number keeps its
        // comma as part of the field.
        Files.write(file.toPath(), ("rules\nheader\n0901,12,01/02/2026 08:00:00,incoming\n\"09,02\",0,02/02/2026 09:30:15,missed\n").getBytes());
        List<CallLogEntry> entries = CsvImporter.readCsvFromUri(app, Uri.fromFile(file));
        assertEquals(2, entries.size());
        assertEquals("0901", entries.get(0).getNumber());
        assertEquals(12, entries.get(0).getDuration());
        assertEquals(DateParser.parseDate("01/02/2026 08:00:00").getTime(), entries.get(0).getDate());
        assertEquals("incoming", entries.get(0).getType());
        assertEquals("09,02", entries.get(1).getNumber());
        assertEquals("missed", entries.get(1).getType());
    }
}
