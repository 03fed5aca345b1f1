/*
 * Robolectric tests cover adding, deleting and restoring call log entries through the UI, the JSON
 * import service, and the CallLogWriter and CallLogHelper helpers. Restore tests write JSON
 * backups into BackupFiles.getBackupDir, open the Edit screen's Restore page at pager position 0,
 * check a list row and press its restore button, then confirm the dialog and run the started
 * service. JSON holds two calls whose timestamps 1000 and 2000 come back as call log dates, so
 * 0901|1000|7|2 reads number|date|duration|type.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbedex.callhistoryeditor.calllog.CallLogItem;
import com.galbedex.callhistoryeditor.calllog.CallLogWriter;
import com.galbedex.callhistoryeditor.service.ImportFileService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.common.helper.CallLogHelper;
import app.common.helper.DateParser;

public class EditCallLogTest extends AppTestBase {
    /**
     * Types are given as names; the expected strings below show outgoing stored as type 2 and
     * missed as type 3.
     */
    private static final String JSON = "{\"call_logs\":[{\"timestamp\":1000,\"type\":\"outgoing\",\"duration\":7,\"number\":\"0901\"},"
            + "{\"timestamp\":2000,\"type\":\"missed\",\"duration\":0,\"number\":\"0902\"}]}";

    /**
     * Sets the text of an EditText on the given page; the Add page reads these fields when btAdd
     * is clicked.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void addPutsTheEnteredCallInTheCallLogAndRefusesAnEmptyNumberOrABadDate() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Add...");
        View page = currentPage(activity).getView();
        // An empty number with a valid date is tried first, then a bad date with a valid number,
        // so each refusal is tested with the other field valid.
        type(page, R.id.etNumber, "");
        type(page, R.id.etDate, "03/04/2026 10:20:30");
        page.findViewById(R.id.btAdd).performClick();
        assertEquals(Collections.emptyList(), callLog());
        type(page, R.id.etNumber, "0905");
        type(page, R.id.etDate, "2026-04-03");
        page.findViewById(R.id.btAdd).performClick();
        assertEquals(Collections.emptyList(), callLog());

        type(page, R.id.etDate, "03/04/2026 10:20:30");
        type(page, R.id.etDuration, "95");
        ((Spinner) page.findViewById(R.id.spType)).setSelection(1);
        page.findViewById(R.id.btAdd).performClick();
        assertEquals(Collections.singletonList("0905|" + DateParser.parseDate("03/04/2026 10:20:30").getTime() + "|95|2"), callLog());
    }

    @Test
    public void deleteAllEmptiesTheCallLogAfterConfirming() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Delete all");
        // With nothing to delete no dialog opens; the toast is the whole answer.
        assertEquals("There no call history to delete!", lastToast());

        putCall("1", 1, 1, CallLog.Calls.INCOMING_TYPE);
        putCall("2", 2, 2, CallLog.Calls.MISSED_TYPE);
        clickMenu(currentPage(activity).getView(), "Delete all");
        // The confirmation dialog's title carries the number of calls to delete, here 2.
        assertEquals("2 call history will be deleted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirmDialog();
        assertEquals(Collections.emptyList(), callLog());
        assertEquals("2 call history cleared!", lastToast());
    }

    private ListView openRestorePage(MainNavActivity activity) {
        clickMenu(currentPage(activity).getView(), "Edit...");
        ViewPager pager = currentPage(activity).getView().findViewById(R.id.container);
        pager.setCurrentItem(0);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.archives_list);
    }

    @Test
    public void restorePageListsBackupFilesAndDeletesTheCheckedOne() throws Exception {
        File dir = BackupFiles.getBackupDir(app);
        Files.write(new File(dir, "backup_1.json").toPath(), JSON.getBytes());
        // The text file must not show up, so a list count of 1 proves only backup_1.json is
        // listed.
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
        MainNavActivity activity = startApp();
        ListView list = openRestorePage(activity);

        assertEquals(1, list.getAdapter().getCount());
        // Each row's text has three lines: the file name, the modified time as yyyy-MM-dd
        // HH:mm:ss, and the size.
        String[] row = list.getAdapter().getItem(0).toString().split("\n");
        assertEquals("backup_1.json", row[0]);
        assertTrue(row[1], row[1].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Size is shown in kB as bytes divided by 1000 with two decimals; JSON is plain ASCII, so
        // its length equals its byte count.
        assertEquals(String.format("%.2fkB", JSON.length() / 1000f), row[2]);

        list.setItemChecked(0, true);
        ((View) list.getParent()).findViewById(R.id.archives_delete).performClick();
        confirmDialog();
        assertFalse(new File(dir, "backup_1.json").exists());
        // The adapter is refreshed after deleting, so the row leaves the list and not only the
        // disk.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Puts one call in the call log, then restores the backup file through the Restore page. */
    private MainNavActivity restoreFileOverOneCall(String name, String json) throws Exception {
        Files.write(new File(BackupFiles.getBackupDir(app), name).toPath(), json.getBytes());
        // This call lets the tests tell a replacement, where it disappears, from a failure, where
        // it stays.
        putCall("0999", 5, 5, CallLog.Calls.INCOMING_TYPE);
        MainNavActivity activity = startApp();
        ListView list = openRestorePage(activity);
        // The backup is the only file in the folder, so checking row 0 selects it.
        list.setItemChecked(0, true);
        ((View) list.getParent()).findViewById(R.id.archives_exit_app).performClick();
        confirmDialog();
        runStartedService();
        return activity;
    }

    @Test
    public void restorePageReplacesTheCallLogByTheCheckedFile() throws Exception {
        MainNavActivity activity = restoreFileOverOneCall("backup_2.json", JSON);

        assertEquals(Arrays.asList("0901|1000|7|2", "0902|2000|0|3"), callLog());
        // After a successful restore the app navigates back to the main menu destination.
        assertEquals(R.id.fmMenu, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void restorePageLeavesTheCallLogAsItWasWhenTheCheckedFileDoesNotParse() throws Exception {
        // The JSON stops in the middle of an object, so parsing fails.
        restoreFileOverOneCall("backup_4.json", "{\"call_logs\":[{\"number\":\"1\",");

        // The old call is still present, so a file that fails to parse leaves existing calls in
        // place.
        assertEquals(Collections.singletonList("0999|5|5|1"), callLog());
        assertTrue(lastToast(), lastToast().startsWith("Restore failed! "));
    }

    @Test
    public void restorePageRestoresTheCheckedFileAfterAskingForWritePermission() throws Exception {
        Files.write(new File(BackupFiles.getBackupDir(app), "backup_5.json").toPath(), JSON.getBytes());
        // With WRITE_CALL_LOG denied, pressing restore asks for the permission before the restore
        // dialog.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        ActivityController<MainNavActivity> controller = Robolectric.buildActivity(MainNavActivity.class).setup();
        idle();
        ListView list = openRestorePage(controller.get());
        list.setItemChecked(0, true);
        ((View) list.getParent()).findViewById(R.id.archives_exit_app).performClick();
        // The permission prompt pauses the app; its answer comes before the app resumes.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Robolectric shows no system prompt, so the result is delivered by hand with the request
        // code the activity used.
        controller.get().onRequestPermissionsResult(shadowOf(controller.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALL_LOG}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        idle();
        // The confirm dialog appears only after the granted result and the resume, and confirming
        // it still restores the checked file.
        confirmDialog();
        runStartedService();
        assertEquals(Arrays.asList("0901|1000|7|2", "0902|2000|0|3"), callLog());
    }

    @Test
    public void importFileServiceAddsTheCallsOfAJsonFile() throws Exception {
        putCall("0999", 5, 5, CallLog.Calls.INCOMING_TYPE);
        File file = new File(app.getCacheDir(), "backup_3.json");
        Files.write(file.toPath(), JSON.getBytes());
        // The service takes the file as a Uri string in the fileUri extra.
        Intent intent = new Intent(app, ImportFileService.class).putExtra("fileUri", Uri.fromFile(file).toString());
        // startCommand calls onStartCommand right after create, and the next line checks the call
        // log directly.
        Robolectric.buildService(ImportFileService.class, intent).create().startCommand(0, 1);
        // Call 0999 stays: this service adds the file's calls without clearing the log, unlike a
        // restore from the Restore page.
        assertEquals(Arrays.asList("0999|5|5|1", "0901|1000|7|2", "0902|2000|0|3"), callLog());
    }

    @Test
    public void writerDeletesOneEntryAndReplacesOne() {
        putCall("1", 1000, 1, CallLog.Calls.INCOMING_TYPE);
        putCall("2", 2000, 2, CallLog.Calls.INCOMING_TYPE);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(3000);
        CallLogWriter.getInstance().deleteCall(new CallLogItem(1, "1", date, 1, 1), app);
        assertEquals(Collections.singletonList("2|2000|2|1"), callLog());
        // The second item keeps number 2 but has date 3000, duration 9 and type 3, and the log
        // still holds one entry afterwards, so reinsertCall replaced 2|2000|2|1 with 2|3000|9|3
        // instead of adding a row.
        CallLogWriter.getInstance().reinsertCall(new CallLogItem(2, "2", date, 9, 3), app);
        assertEquals(Collections.singletonList("2|3000|9|3"), callLog());
    }

    @Test
    public void callLogHelperMapsTypeNamesAndPositions() {
        assertEquals(1, CallLogHelper.parseCallType("incoming"));
        assertEquals(2, CallLogHelper.parseCallType("outgoing"));
        assertEquals(3, CallLogHelper.parseCallType("missed"));
        // Unknown names fall back to 1, incoming, and so do spinner positions outside 0 to 2, as 7
        // shows.
        assertEquals(1, CallLogHelper.parseCallType("voicemail"));
        assertEquals(1, CallLogHelper.mapCallType(0));
        assertEquals(2, CallLogHelper.mapCallType(1));
        assertEquals(3, CallLogHelper.mapCallType(2));
        assertEquals(1, CallLogHelper.mapCallType(7));
        // A null name gets no default: parseCallType throws NullPointerException.
        try {
            CallLogHelper.parseCallType(null);
            fail("a null name throws");
        } catch (NullPointerException expected) {
        }
    }
}
