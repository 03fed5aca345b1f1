/*
 * Backs up and restores the app's database file to Google Drive. onViewReady wires the buttons and
 * tries a silent sign-in; an account leads to DriveHolder.initDrive, and onDriveReady swaps the
 * login layout for the backup layout and may fetch the latest backup's info. Backup and restore
 * both pass through isRequestAllowed. Backup also skips the upload when the database file's
 * modified time matches the one saved after the last successful backup. The latest backup's info
 * is cached in the FETCHED_FILE_INFO preference so it can show before any fetch.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.db.MainDatabase;

import java.io.IOException;
import java.util.TimeZone;

import app.drive.client.DriveBackup;
import app.drive.client.DriveHolder;
import app.drive.client.GoogleSignInHelper;
import app.ui.BaseFragment;
import app.common.helper.DialogHelper;
import app.common.helper.PrefHelper;
import app.common.helper.PrefTrackHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FmUploadToCloud extends BaseFragment {

    private LinearLayout loginLayout;
    private LinearLayout backupLayout;
    private Button backupButton;
    private Button restoreButton;
    private Button loginButton;
    private TextView lastBackupText;
    private TextView unsupportedText;
    /**
     * Modified time of the database file, captured when an upload starts and saved only in
     * onBackupSucceeded, so a failed upload leaves the old stamp and the next attempt uploads
     * again.
     */
    private long lastDbChangeTime;
    /**
     * Used both to launch the sign-in activity and to match its result in onActivityResult.
     */
    private int signInRequestCode = 100;


    private void showLoginView(){
        backupLayout.setVisibility(View.GONE);
        lastBackupText.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    private void checkSignedInAccount(){
        // Falls back to the login view when silent sign-in does not succeed.
        GoogleSignInHelper.silentSignIn(getContext(), this::onSignedIn, this::showLoginView);
    }

    private boolean isDatabaseChanged(){
        // File.lastModified returns 0 for a missing file, which equals the default below, so a
        // missing database reads as unchanged.
        long lastChanged = getContext().getDatabasePath(MainDatabase.getDatabaseName()).lastModified();
        Log.d("BackupActivity", "isDatabaseChanged: " + lastChanged);
        return lastChanged != PrefHelper.getInstance().getLong("LAST_DB_CHANGE_TIME", 0L);
    }

    private void onBackupFailed(){
        showToast("Backup failed, please try again!");
    }

    private void onBackupSucceeded(){
        showToast("Backup successful!");
        // Stores the time captured before the upload, not a fresh read, so a change made while
        // uploading still differs from it and leads to the next backup.
        PrefHelper.getInstance().putLong("LAST_DB_CHANGE_TIME", lastDbChangeTime);
        DriveBackup.fetchDriveFile(MainDatabase.getDatabaseName(), this::showLastBackupInfo, this::clearLastBackupInfo);
    }

    private void startSignIn(){
        Intent signInIntent = GoogleSignInHelper.createSignInIntent(getContext(), GoogleSignInHelper.buildSignInOptions());
        startActivityForResult(signInIntent, signInRequestCode);
    }

    private void backupToDrive(){
        // The rate limit is checked first, so a tap that then finds no changes still uses up one
        // of the allowed requests.
        if(isRequestAllowed("LAST_DB_BACKUP")) {
            if (isDatabaseChanged()) {
                lastDbChangeTime = getContext().getDatabasePath(MainDatabase.getDatabaseName()).lastModified();
                DriveBackup.backupToDrive(getContext(), MainDatabase.getDatabaseName(), this::onBackupSucceeded, this::onBackupFailed);
            } else {
                showToast("Local data is not changed since last backup!");
            }
        } else {
            showToast("Too fast, don't request backup more than 2 times per minute!");
        }
    }

    private void restoreFromDrive(){
        DriveBackup.restoreFromDrive(getContext(), MainDatabase.getDatabaseName(), this::onRestoreSucceeded, this::showRestoreError);
    }

    private void confirmRestore(){
        // The request is counted when the dialog is asked for, before the user confirms or
        // cancels.
        if(isRequestAllowed("LAST_DB_RESTORE")) {
            DialogHelper.showConfirmDialog(getContext(), "Alert!", "Your local data will replace by the backup from Google Drive", this::restoreFromDrive);
        } else {
            showToast("Too fast, don't request restore more than 2 times per minute!");
        }
    }
    private void onRestoreSucceeded(){
        // Refetches the backup info after the restore, then shows the success toast.
        DriveBackup.fetchDriveFile(MainDatabase.getDatabaseName(), this::showLastBackupInfo, this::clearLastBackupInfo);
        DialogHelper.showLongToast(getContext(), "Restore successful!");
    }

    @Override
    protected void onViewReady(View view) {
        loginLayout = view.findViewById(R.id.lnlaBackupGGLogin);
        backupLayout = view.findViewById(R.id.lnlaBackupGGBackup);
        unsupportedText = view.findViewById(R.id.tvUnsupportedGGDrive);
        loginButton =  view.findViewById(R.id.btBackupGGLogin);
        backupButton =  view.findViewById(R.id.btBackupGGBackup);
        restoreButton =  view.findViewById(R.id.btBackupGGRestore);
        lastBackupText = view.findViewById(R.id.tvBackupLastBackup);
        // Without Google Play services, sign-in is never started and the login button only shows a
        // toast.
        if(isPlayServicesAvailable(getContext())) {
            loginButton.setOnClickListener(v -> startSignIn());
        } else {
            unsupportedText.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(v -> showToast("Your device not have Google Play Service, please wait for next version, which have Dropbox,... support!"));
        }
        backupButton.setOnClickListener(v -> backupToDrive());
        restoreButton.setOnClickListener(v -> confirmRestore());

        // Shows the cached text from the last fetch, or "-" if there is none, before any network
        // call.
        String fileInfo = PrefHelper.getInstance().getString("FETCHED_FILE_INFO", "-");
        lastBackupText.setText(fileInfo);
        // Runs last, after every view and listener is bound, since its callbacks use them.
        checkSignedInAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the returned data goes straight to handleSignInResult.
        if (requestCode == signInRequestCode) {
            GoogleSignInHelper.handleSignInResult(data, this::onSignedIn, this::onSignInFailed);
        }
    }

    private void clearLastBackupInfo(Exception exception){
        // Only an IOException clears the cached info and the FETCHED_FILE track time; other
        // failures leave the shown info as it was.
        if(exception instanceof IOException){
            PrefTrackHelper.getInstance().clearTrackTime("FETCHED_FILE");
            PrefHelper.getInstance().putString("FETCHED_FILE_INFO", "-");
            lastBackupText.setText("-");
        }
    }

    /**
     * When the window has elapsed, the time is recorded, the count reset and the request allowed.
     * Otherwise the count goes up and requests are allowed while it is below 2. After a reset,
     * the next request in the window makes the count 1 and passes. The one after makes it 2 and
     * is refused, so at most 2 requests pass per minute, as the refusal message says.
     */
    private boolean isRequestAllowed(String name){
        boolean allow = false;
        if(PrefTrackHelper.getInstance().hasElapsed(name, 1, 0)){
            PrefTrackHelper.getInstance().recordTrackTime(name);
            PrefTrackHelper.getInstance().resetCount(name);
            allow = true;
        } else {
            PrefTrackHelper.getInstance().incrementCount(name);
            if(PrefTrackHelper.getInstance().hasElapsed(name, 1, 0) || PrefTrackHelper.getInstance().getCount(name) < 2){
                allow = true;
            }
        }
        return allow;
    }

    private String formatFileInfo(File file){
        TimeZone tz = TimeZone.getDefault();
        // The zone's offset in minutes at the file's time, daylight saving included. A +5:30
        // zone gives 330.
        int offset = tz.getOffset(file.getModifiedTime().getValue())/60000;
        // Builds the instant in UTC and adds the offset so the printed fields read as local time:
        // 10:00 UTC with an offset of 330 prints 15:30. The trailing "a" appends an AM/PM marker
        // after the 24-hour time.
        DateTime dateTime = new DateTime(file.getModifiedTime().getValue(), DateTimeZone.UTC).plusMinutes(offset);
        // Integer division truncates, so 2,560 bytes gives 2 kB; %,d then groups thousands, so
        // 1,536,000 bytes prints 1,500 kB.
        long fileSize = file.getSize()/1024; // Kilobyte
        String fileInfo = String.format("%s - %,d kB", dateTime.toString("HH:mm:ss dd-MM-yyyy a"), fileSize);
        // Caches the text so onViewReady can show it the next time the screen opens.
        PrefHelper.getInstance().putString("FETCHED_FILE_INFO", fileInfo);
        return fileInfo;
    }
    
    private void showRestoreError(Exception ex){
        DialogHelper.showLongToast(getContext(), "Restore failed. "+ ex.getMessage() +" , please try again!");
    }

    private void onSignedIn(GoogleSignInAccount googleAccount){
        DriveHolder.initDrive(getContext(), googleAccount, this::onDriveReady);
    }

    private void onDriveReady(Drive driveService) {
        backupLayout.setVisibility(View.VISIBLE);
        lastBackupText.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        // The fetch runs only once the 10, 0 window since the last recorded FETCHED_FILE time has
        // passed; otherwise the cached text stays on screen.
        if(PrefTrackHelper.getInstance().hasElapsed("FETCHED_FILE", 10, 0)){
            PrefTrackHelper.getInstance().recordTrackTime("FETCHED_FILE");
            DriveBackup.fetchDriveFile(MainDatabase.getDatabaseName(), this::showLastBackupInfo, this::clearLastBackupInfo);
        }
    }

    private void showLastBackupInfo(File file){
        Log.d("BackupActivity", "onLastFileFetched: " + file.getModifiedTime());
        Log.d("BackupActivity", "onLastFileFetched: " + file.getSize());
        String fileInfo = formatFileInfo(file);
        lastBackupText.setText(fileInfo);
    }

    private void onSignInFailed(ApiException e){
        showLoginView();
    }

    public boolean isPlayServicesAvailable(Context context) {
        // True only for ConnectionResult.SUCCESS; any other status, such as an update being
        // required, counts as unavailable.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_cloud;
    }

    @Override
    protected String getPageTitle() {
        return "Cloud";
    }
}
