/*
 * Replaces the system call log with saved calls. With a "fileName" extra, it reads that JSON file
 * from the backup folder. Otherwise it loads the calls of the session in the static pendingBackup
 * from the database, so a caller must set pendingBackup before starting it without the extra. In
 * both paths the backup is read fully before the call log is deleted, so a read or parse error
 * leaves the call log untouched.
 */
package com.galbedex.callhistoryeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galbedex.callhistoryeditor.BackupFiles;
import com.galbedex.callhistoryeditor.BaseApplication;
import com.galbedex.callhistoryeditor.calllog.CallLogContainer;
import com.galbedex.callhistoryeditor.calllog.CallLogWriter;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import app.common.helper.CallLogHelper;
import app.common.helper.DialogHelper;

/**
 * Replaces the call log by a backup: the JSON file named by the "fileName" extra, or else the
 * database backup in pendingBackup.
 */
public class RestoreService extends Service {
    /**
     * Set by the caller before starting the service without a fileName; the service reads it but
     * never clears it.
     */
    public static CallSession pendingBackup;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like one without the extra.
        String fileName = intent == null ? null : intent.getStringExtra("fileName");
        try {
            int count;
            if (fileName != null) {
                // The name is resolved inside the backup folder, and getBackupDir creates the
                // folder if needed.
                File file = new File(BackupFiles.getBackupDir(this), fileName);
                CallLogContainer calls;
                // The stream is closed before any deletion. A missing file throws
                // FileNotFoundException, an IOException that the catch below handles.
                try (InputStream stream = new FileInputStream(file)) {
                    calls = ImportFileService.readCalls(stream);
                }
                // Deletion happens only after the file has parsed.
                CallLogHelper.deleteCallLogs(this);
                count = ImportFileService.addCalls(this, calls);
            } else {
                // The stored calls are fetched by the session's id before anything is deleted.
                List<CallLogEntry> entries = BaseApplication.getInstance().getCallLogRepository().getCallsByBackupId(pendingBackup.getId());
                CallLogHelper.deleteCallLogs(this);
                for (CallLogEntry entry : entries) {
                    // Stored entries go to CallLogWriter as they are, with no CallLogItem built
                    // from them.
                    CallLogWriter.getInstance().insertCall(entry, this);
                }
                count = entries.size();
            }
            DialogHelper.showShortToast(this, String.format(Locale.US, "%,d call logs restored!", count));
        } catch (IOException | JsonParseException e) {
            DialogHelper.showShortToast(this, "Restore failed! " + e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
