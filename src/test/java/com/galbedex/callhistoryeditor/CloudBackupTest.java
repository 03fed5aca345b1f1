/*
 * Tests the cloud backup page against a local Drive server started for each test. Before each test
 * the app's Drive root URL is pointed at that server and a device account is added; afterwards the
 * server stops and the default time zone is restored. Helpers open the page from the menu and
 * answer the sign-in activity with OK or cancel. Because Drive work completes asynchronously, they
 * poll with a timeout while idling the main looper. The later tests call DriveBackup and
 * DriveHolder directly, without the page.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.galbedex.callhistoryeditor.db.MainDatabase;
import com.galbedex.callhistoryeditor.model.CallSession;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.helper.PrefHelper;
import app.drive.client.DriveBackup;
import app.drive.client.DriveHolder;
import app.drive.client.GoogleSignInHelper;
import standin.DriveServer;

public class CloudBackupTest extends AppTestBase {
    /**
     * A new server is started for each test in startDrive.
     */
    private DriveServer drive;
    /**
     * Captured when the test instance is built, so stopDrive can restore it after a test changes
     * the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startDrive() throws Exception {
        drive = DriveServer.start();
        // Stored in preferences before any page reads it, so the app's Drive client talks to this
        // server.
        PrefHelper.getInstance().putString("DRIVE_ROOT_URL", drive.getRootUrl());
        // Gives AccountManager an account of type com.google for the sign-in flow.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
    }

    @After
    public void stopDrive() {
        drive.stop();
        TimeZone.setDefault(zone);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 15-second limit. Each round checks the condition, idles the main looper so posted
        // results are delivered, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts; a matching toast followed by another one does not satisfy
        // the wait.
        await(() -> text.equals(lastToast()));
    }

    private static View page(MainNavActivity activity) {
        return currentPage(activity).getView();
    }

    private static void signIn(MainNavActivity activity, boolean accept) {
        page(activity).findViewById(R.id.btBackupGGLogin).performClick();
        // Takes the activity request the click started and answers it directly; on accept, the
        // request intent itself is returned as the result data.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, accept ? request : null);
        idle();
    }

    private MainNavActivity openSignedIn() throws Exception {
        // Inserting a session creates the database file, which the backup tests read and upload.
        MainDatabase.getInstance(app).backupDao().insertBackup(new CallSession());
        MainNavActivity activity = startApp();
        clickMenu(page(activity), "Upload database to cloud...");
        signIn(activity, true);
        // Waits until the last-backup label reads "-", which the signed-in page shows before any
        // backup exists on the server.
        await(() -> "-".equals(((TextView) page(activity).findViewById(R.id.tvBackupLastBackup)).getText().toString()));
        return activity;
    }

    private File databaseFile() {
        // The database's file on disk: the bytes that backup uploads and restore writes back.
        return app.getDatabasePath(MainDatabase.getDatabaseName());
    }

    @Test
    public void signInShowsTheBackupViewAndIsRememberedOnTheNextVisit() {
        MainNavActivity activity = startApp();
        clickMenu(page(activity), "Upload database to cloud...");
        // Before sign-in, the login panel is visible.
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lnlaBackupGGLogin).getVisibility());

        // A cancelled sign-in leaves the login panel shown and the backup panel hidden.
        signIn(activity, false);
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lnlaBackupGGLogin).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.lnlaBackupGGBackup).getVisibility());

        signIn(activity, true);
        assertEquals(View.GONE, page(activity).findViewById(R.id.lnlaBackupGGLogin).getVisibility());
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lnlaBackupGGBackup).getVisibility());

        // Leaving and reopening the page checks that the signed-in state is kept.
        nav(activity).popBackStack();
        idle();
        clickMenu(page(activity), "Upload database to cloud...");
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lnlaBackupGGBackup).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.lnlaBackupGGLogin).getVisibility());
    }

    @Test
    public void backupUploadsTheDatabaseOnceUntilItChangesAndAThirdRequestIsRefused() throws Exception {
        // A half-hour zone with daylight saving in December.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Adelaide"));
        MainNavActivity activity = openSignedIn();
        // Read before the upload, so the expected size comes from the same bytes.
        byte[] uploaded = Files.readAllBytes(databaseFile().toPath());
        page(activity).findViewById(R.id.btBackupGGBackup).performClick();
        awaitToast("Backup successful!");
        // The expected size is the Base64 length divided by 1024 with integer division, then
        // digit-grouped; an encoded length of 2,600 characters gives "2 kB".
        String kb = String.format("%,d kB", Base64.encodeToString(uploaded, Base64.DEFAULT).length() / 1024);
        TextView last = page(activity).findViewById(R.id.tvBackupLastBackup);
        // Waits for the label to end with " - " and the size once the upload result arrives.
        await(() -> last.getText().toString().endsWith(" - " + kb));
        // The expected shape is HH:mm:ss, then dd-MM-yyyy, then one more non-space token, then " -
        // " and the size.
        assertTrue(last.getText().toString(), last.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d{4} \\S+ - .*"));
        // parse reads only the leading date and time and ignores the rest. It uses the default
        // zone set above, so the shown time must be in that zone to fall within a minute of now.
        long shown = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.US).parse(last.getText().toString()).getTime();
        assertTrue(last.getText().toString(), Math.abs(System.currentTimeMillis() - shown) < 60_000);

        // A second backup with the database unchanged is refused with this message.
        page(activity).findViewById(R.id.btBackupGGBackup).performClick();
        assertEquals("Local data is not changed since last backup!", lastToast());
        // The third request within a minute is refused by the rate limit.
        page(activity).findViewById(R.id.btBackupGGBackup).performClick();
        assertEquals("Too fast, don't request backup more than 2 times per minute!", lastToast());
    }

    @Test
    public void restoreWritesTheDatabaseBackFromDriveOrFailsWithNoBackup() throws Exception {
        MainNavActivity activity = openSignedIn();
        page(activity).findViewById(R.id.btBackupGGRestore).performClick();
        // With nothing uploaded yet, restore fails because the server holds no backup file.
        confirmDialog();
        awaitToast("Restore failed. Not found any backup file on cloud. , please try again!");

        byte[] uploaded = Files.readAllBytes(databaseFile().toPath());
        page(activity).findViewById(R.id.btBackupGGBackup).performClick();
        awaitToast("Backup successful!");
        // Changes the database after the upload, so restore has a difference to undo; assertFalse
        // confirms the file now differs.
        MainDatabase.getInstance(app).backupDao().insertBackup(new CallSession());
        assertFalse(java.util.Arrays.equals(uploaded, Files.readAllBytes(databaseFile().toPath())));

        page(activity).findViewById(R.id.btBackupGGRestore).performClick();
        confirmDialog();
        awaitToast("Restore successful!");
        // Restore writes back exactly the bytes that were uploaded.
        assertArrayEquals(uploaded, Files.readAllBytes(databaseFile().toPath()));

        page(activity).findViewById(R.id.btBackupGGRestore).performClick();
        // The third restore request within a minute is refused on the click itself, before any
        // confirmation.
        assertEquals("Too fast, don't request restore more than 2 times per minute!", lastToast());
    }

    @Test
    public void fetchingTheLastBackupBeforeTheDriveIsReadyReportsTheFailure() {
        List<Exception> failures = new ArrayList<>();
        // There is no sign-in or Drive set-up in this test, so the failure callback fires; the
        // assertion follows without waiting, so it must fire synchronously.
        DriveBackup.fetchDriveFile(MainDatabase.getDatabaseName(), file -> { }, failures::add);
        assertEquals(1, failures.size());
    }

    @Test
    public void driveTasksDownloadGivesBackTheUploadedBytesOfAFileLargerThanAChunk() throws Exception {
        // Builds a signed-in account directly from a sign-in intent, without going through the
        // page.
        Intent signIn = GoogleSignInHelper.createSignInIntent(app, GoogleSignInHelper.buildSignInOptions());
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(signIn).getResult();
        // Initialises the Drive client for that account and ignores its callback.
        DriveHolder.initDrive(app, account, d -> { });
        byte[] bytes = new byte[10_000];
        // The fixed seed 7 gives the same 10,000 bytes on every run, so a failure repeats.
        new Random(7).nextBytes(bytes);
        File source = new File(app.getCacheDir(), "source.bin");
        Files.write(source.toPath(), bytes);
        File copy = new File(app.getCacheDir(), "copy.bin");

        // Uploads under the name "big", then downloads that name into another file, and the copy
        // must match byte for byte.
        com.google.android.gms.tasks.Task<Void> upload = DriveHolder.getTasks().uploadBackup(source, "big");
        await(upload::isComplete);
        assertTrue(String.valueOf(upload.getException()), upload.isSuccessful());
        com.google.android.gms.tasks.Task<Void> download = DriveHolder.getTasks().downloadBackup(copy, "big");
        await(download::isComplete);
        assertTrue(String.valueOf(download.getException()), download.isSuccessful());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
