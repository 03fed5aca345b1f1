package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbedex.callhistoryeditor.imageloader.CsvImporter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.helper.DateParser;
import app.filepicker.FileAdapter;
import app.filepicker.FileItem;

public class CsvTest extends AppTestBase {
    private static final String HEAD = "rules,,,,\nnumber,duration,call_at,call_type,\n";

    /**
     * Every call overwrites the same calls.csv in the app's external files dir, so the loop over
     * bad cases reuses one file.
     */
    private File csv(String rows) throws Exception {
        File file = new File(app.getExternalFilesDir(null), "calls.csv");
        Files.write(file.toPath(), (HEAD + rows).getBytes());
        return file;
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static final String TWO_ROWS = "0901,12,01/02/2026 08:00:00,incoming\n0902,0,02/02/2026 09:30:15,missed\n";

    /**
     * Expected callLog() strings read number|date|duration|type; types 1 and 3 are
     * CallLog.Calls.INCOMING_TYPE and MISSED_TYPE, matching the incoming and missed rows of
     * TWO_ROWS with durations 12 and 0.
     */
    private static List<String> twoRowsInCallLog() {
        return Arrays.asList("0901|" + date("01/02/2026 08:00:00") + "|12|1", "0902|" + date("02/02/2026 09:30:15") + "|0|3");
    }

    /**
     * Expected dates go through the same DateParser the import uses, so the millisecond values
     * match however DateParser reads the text.
     */
    private static long date(String text) {
        return DateParser.parseDate(text).getTime();
    }

    /**
     * Answers the activity's latest startActivityForResult, the file picker, with RESULT_OK and
     * the given Uri, then calls idle() so the result handler runs before anything is checked.
     */
    private static void pickResult(Activity activity, Uri uri) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void exportCsvFromTheMenuWritesTheCallLogThatImportsBackTheSame() throws Exception {
        putCall("0901", date("01/02/2026 08:00:00"), 12, CallLog.Calls.INCOMING_TYPE);
        putCall("0902", date("02/02/2026 09:30:15"), 0, CallLog.Calls.MISSED_TYPE);
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Export CSV...");

        String shown = lastToast();
        // The name must be export_calls_at_ followed by digit groups of sizes 2, 2, 4, 2, 2 and 2
        // joined by underscores; the toast shows the path under storage, so the Download/ prefix
        // is stripped to find the file in downloads().
        assertTrue(shown, shown.matches("Download/export_calls_at_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.csv"));
        File exported = new File(downloads(), shown.substring("Download/".length()));
        // Clearing the call log before importing proves the rows come back from the exported file
        // and not from the originals.
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        CsvImporter.importCsv(app, Uri.fromFile(exported));
        assertEquals(twoRowsInCallLog(), callLog());
    }

    @Test
    public void exportOfAnEmptyCallLogFailsWithoutAFile() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Export CSV...");
        assertEquals("Export failed! Not found any call log!", lastToast());
        // File.list() returns null when the Downloads folder does not exist, so both null and an
        // empty listing count as no file written.
        String[] names = downloads().list();
        assertTrue(names == null || names.length == 0);
    }

    @Test
    public void templateGoesToDownloadsFromTheMenuAndFromTheCsvPage() throws Exception {
        byte[] template;
        try (InputStream in = app.getAssets().open("import_template.csv")) {
            template = in.readAllBytes();
        }
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "CSV template");
        assertEquals("import_template.csv copied to Downloads folder, edit it to import your call logs", lastToast());
        File copied = new File(downloads(), "import_template.csv");
        assertArrayEquals(template, Files.readAllBytes(copied.toPath()));

        // Deleting the copy first makes the second check prove that the CSV page button writes the
        // file again.
        copied.delete();
        clickMenu(currentPage(activity).getView(), "Edit...");
        csvPage(activity).getView().findViewById(R.id.btDownloadTemplate).performClick();
        idle();
        assertEquals("import_template.csv copied to Downloads folder, edit it to import your call logs", lastToast());
        assertArrayEquals(template, Files.readAllBytes(copied.toPath()));
    }

    private static Fragment csvPage(MainNavActivity activity) {
        ViewPager pager = currentPage(activity).getView().findViewById(R.id.container);
        // Position 1 of the Edit screen's pager is the CSV page; the other tests use position 0
        // for the Restore page and 2 for the files page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, 1);
    }

    @Test
    public void importCsvFromTheMenuWritesEachRow() throws Exception {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Import CSV...");
        pickResult(activity, Uri.fromFile(csv(TWO_ROWS)));
        // The menu import hands the file to a started service, which must run before the call log
        // is read; the CSV page test below checks right after the pick.
        runStartedService();
        assertEquals(twoRowsInCallLog(), callLog());
        assertEquals("2 call logs restored!", lastToast());
    }

    @Test
    public void importCsvOnTheCsvPageWritesEachRow() throws Exception {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Edit...");
        csvPage(activity).getView().findViewById(R.id.btImportCsv).performClick();
        pickResult(activity, Uri.fromFile(csv(TWO_ROWS)));
        assertEquals(twoRowsInCallLog(), callLog());
        assertEquals("2 call logs restored!", lastToast());
    }

    @Test
    public void aCsvPickedOnTheFilesPageIsImported() throws Exception {
        File file = csv(TWO_ROWS);
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Edit...");
        ViewPager pager = currentPage(activity).getView().findViewById(R.id.container);
        pager.setCurrentItem(2);
        idle();
        RecyclerView rows = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.rcvItemList);
        // From the start folder up to the root, then down the file's path.
        clickRow(rows, 0);
        // Dropping the leading slash before splitting avoids an empty first name: for
        // /a/b/calls.csv the loop clicks a, then b, then calls.csv, and the last click imports the
        // file.
        List<String> path = Arrays.asList(file.getPath().substring(1).split("/"));
        for (String name : path) {
            List<FileItem> items = ((FileAdapter) rows.getAdapter()).getItems();
            // The search starts at 1, skipping row 0, the row the test clicks to move up; a name
            // never found runs past the list and throws IndexOutOfBoundsException, failing the
            // test.
            int position = 1;
            while (!items.get(position).getFile().getName().equals(name)) {
                position++;
            }
            clickRow(rows, position);
        }
        assertEquals(twoRowsInCallLog(), callLog());
    }

    @Test
    public void aBadCsvWritesNothingAndNamesTheFailingLine() throws Exception {
        String good = "0901,12,01/02/2026 08:00:00,incoming\n";
        String[][] cases = {
                {good + ",5,01/02/2026 08:00:00,missed\n", "CSV line 4: bad phone number"},
                {good + "0903,-1,01/02/2026 08:00:00,missed\n", "CSV line 4: duration < 0"},
                {good + "0903,5,2026-02-01 08:00,missed\n", "CSV line 4: bad call_at format"},
                {good + "0903,5,01/02/2026 08:00:00,rejected\n", "CSV line 4: call_type must be incoming, outgoing or missed"},
                {good + "0903,5\n", "CSV read failed at line 4"},
                {good + "\"0903,5,01/02/2026 08:00:00,missed\n", "CSV read failed at line 4"}};
        for (String[] c : cases) {
            CsvImporter.importCsv(app, Uri.fromFile(csv(c[0])));
            assertTrue(lastToast(), lastToast().endsWith(c[1]));
            // The good row must be missing too: an import that fails on any line writes none of
            // the rows.
            assertEquals(Collections.emptyList(), callLog());
        }
    }
}
