/*
 * Robolectric tests cover backups kept in MainDatabase: saving the call log as a backup, listing
 * backups, restoring one over the call log, exporting one to CSV and deleting one, plus how
 * CallLogReader names call types. storeBackup inserts a CallSession and then its CallLogEntry rows
 * labelled with the session id, the id calls are later looked up by. The backup list is a
 * RecyclerView; clicking a row opens a popup with Restore, Export to CSV and Delete, chosen by
 * their shown text.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.callhistoryeditor.adapter.BackupAdapter;
import com.galbedex.callhistoryeditor.db.MainDatabase;
import com.galbedex.callhistoryeditor.imageloader.CallLogReader;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.common.helper.DateHelper;

public class LocalBackupTest extends AppTestBase {
    private CallSession storeBackup(String title, CallLogEntry... calls) {
        CallSession session = new CallSession();
        session.setTitle(title);
        // A fixed creation time lets the list test compare the shown date with
        // DateHelper.formatDateTime of the same value.
        session.setCreatedAt(1_700_000_000_000L);
        session.setRecordCount(calls.length);
        // The session is inserted first, and session.getId() is read only after the insert to
        // label each call.
        MainDatabase.getInstance(app).backupDao().insertBackup(session);
        for (CallLogEntry call : calls) {
            call.setLabel(session.getId());
            MainDatabase.getInstance(app).callDao().insertCall(call);
        }
        return session;
    }

    private static CallLogEntry call(String number, long date, long duration, String type) {
        CallLogEntry call = new CallLogEntry();
        call.setNumber(number);
        call.setDate(date);
        call.setDuration(duration);
        call.setType(type);
        return call;
    }

    private MainNavActivity openBackupList() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Restore...");
        return activity;
    }

    private static RecyclerView backupRows(MainNavActivity activity) {
        return currentPage(activity).getView().findViewById(R.id.rcvItemList);
    }

    @Test
    public void backupSavesTheCallLogAsANewBackup() throws Exception {
        putCall("111", 1000, 30, CallLog.Calls.INCOMING_TYPE);
        putCall("222", 2000, 0, CallLog.Calls.MISSED_TYPE);
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Backup");
        // Confirming the backup dialog starts a service; running it makes the backup exist before
        // the database is read.
        confirmDialog();
        runStartedService();

        List<CallSession> backups = MainDatabase.getInstance(app).backupDao().getBackups();
        assertEquals(1, backups.size());
        assertEquals(2, backups.get(0).getRecordCount());
        // A backup made from the menu is titled with its own creation time as formatted by
        // DateHelper.
        assertEquals(DateHelper.formatDateTime(backups.get(0).getCreatedAt()), backups.get(0).getTitle());
        List<CallLogEntry> calls = MainDatabase.getInstance(app).callDao().getCallsByBackupId(backups.get(0).getId());
        // Stored calls keep the call log order and hold their type as a name: MISSED_TYPE becomes
        // missed.
        assertEquals("111", calls.get(0).getNumber());
        assertEquals("missed", calls.get(1).getType());
        assertEquals("2 call logs backed up!", lastToast());
    }

    @Test
    public void restoreListShowsTheBackupsOrTheEmptyView() {
        MainNavActivity activity = openBackupList();
        assertEquals(View.VISIBLE, currentPage(activity).getView().findViewById(R.id.lnlaEmpty).getVisibility());
        // Going back and reopening Restore rebuilds the list after the backup is stored.
        nav(activity).popBackStack();
        idle();

        storeBackup("Sunday", call("1", 1, 1, "incoming"), call("2", 2, 2, "outgoing"));
        clickMenu(currentPage(activity).getView(), "Restore...");
        // With rows present the empty view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, currentPage(activity).getView().findViewById(R.id.lnlaEmpty).getVisibility());
        View row = backupRows(activity).getChildAt(0);
        assertEquals("Sunday", ((TextView) row.findViewById(R.id.tvItemTitle)).getText().toString());
        assertEquals(DateHelper.formatDateTime(1_700_000_000_000L), ((TextView) row.findViewById(R.id.tvItemDate)).getText().toString());
        // The detail line shows the record count set in storeBackup, here 2.
        assertEquals("2 records", ((TextView) row.findViewById(R.id.tvItemDetail)).getText().toString());
    }

    @Test
    public void restoreReplacesTheCallLogByTheBackupWithItsOptionalColumns() throws Exception {
        // This call is not in the backup, so its absence proves the restore replaces the call log.
        putCall("999", 5000, 1, CallLog.Calls.OUTGOING_TYPE);
        CallLogEntry withExtras = call("333", 3000, 45, "outgoing");
        withExtras.setCountryIso("VN");
        withExtras.setGeocodedLocation("Hanoi");
        withExtras.setNumberLabel("work");
        withExtras.setRead("1");
        // Read and new are stored as text and come back as the integers 1 and 0 in the is_read and
        // new columns.
        withExtras.setNewFlag("0");
        withExtras.setViaNumber("+84");
        storeBackup("Old", call("111", 1000, 30, "incoming"), withExtras);

        MainNavActivity activity = openBackupList();
        backupRows(activity).getChildAt(0).performClick();
        clickPopupItem("Restore");
        confirmDialog();
        runStartedService();

        // incoming is restored as type 1 and outgoing as type 2.
        assertEquals(Arrays.asList("111|1000|30|1", "333|3000|45|2"), callLog());
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number = ?", new String[]{"333"}, null)) {
            c.moveToFirst();
            assertEquals("VN", c.getString(c.getColumnIndex("countryiso")));
            assertEquals("Hanoi", c.getString(c.getColumnIndex("geocoded_location")));
            assertEquals("work", c.getString(c.getColumnIndex("numberlabel")));
            assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
            assertEquals(0, c.getInt(c.getColumnIndex("new")));
            assertEquals("+84", c.getString(c.getColumnIndex("via_number")));
        }
        assertEquals(R.id.fmMenu, nav(activity).getCurrentDestination().getId());
        assertEquals("2 call logs restored!", lastToast());
    }

    @Test
    public void exportWritesTheBackupAsCsvInDownloadsQuotingACommaNumber() throws Exception {
        storeBackup("Export", call("12,34", 1_700_000_000_000L, 61, "missed"));
        MainNavActivity activity = openBackupList();
        backupRows(activity).getChildAt(0).performClick();
        clickPopupItem("Export to CSV");

        String shown = lastToast();
        assertTrue(shown, shown.matches("Download/export_calls_at_.*\\.csv"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), shown.substring("Download/".length()));
        List<String> lines = Files.readAllLines(file.toPath());
        // The export has the rules line, the column header and one row per call.
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).startsWith("number,duration,call_at,call_type"));
        // Columns follow the header order: number, duration, call_at formatted by DateHelper,
        // call_type.
        assertEquals("12,34,61," + DateHelper.formatDateTime(1_700_000_000_000L) + ",missed", lines.get(2));
    }

    @Test
    public void deleteRemovesTheBackupFromTheList() {
        storeBackup("Gone", call("1", 1, 1, "incoming"));
        MainNavActivity activity = openBackupList();
        backupRows(activity).getChildAt(0).performClick();
        clickPopupItem("Delete");
        confirmDialog();

        // The backup must be gone from the adapter, the empty view shown, and the database empty.
        assertEquals(0, ((BackupAdapter) backupRows(activity).getAdapter()).getItems().size());
        assertEquals(View.VISIBLE, currentPage(activity).getView().findViewById(R.id.lnlaEmpty).getVisibility());
        assertEquals(0, MainDatabase.getInstance(app).backupDao().getBackups().size());
    }

    @Test
    public void callLogReaderNamesTheThreeCallTypesAndLeavesOthersBlank() {
        putCall("1", 1, 0, CallLog.Calls.INCOMING_TYPE);
        putCall("2", 2, 0, CallLog.Calls.OUTGOING_TYPE);
        putCall("3", 3, 0, CallLog.Calls.MISSED_TYPE);
        putCall("4", 4, 0, CallLog.Calls.VOICEMAIL_TYPE);
        List<CallLogEntry> entries = CallLogReader.readCallLog(app);
        assertEquals("incoming", entries.get(0).getType());
        assertEquals("outgoing", entries.get(1).getType());
        assertEquals("missed", entries.get(2).getType());
        // Voicemail and any other unnamed type get an empty type string rather than a default
        // name.
        assertEquals("", entries.get(3).getType());
    }
}
