/*
 * Backs up the call log into the database. onStartCommand reads the call log, builds a session
 * stamped with the current time, and inserts the session and then every call inside one database
 * transaction. It then shows the count and stops itself. All of this runs on the main thread
 * within onStartCommand.
 */
package com.galbedex.callhistoryeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galbedex.callhistoryeditor.db.MainDatabase;
import com.galbedex.callhistoryeditor.imageloader.CallLogReader;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;

import java.util.List;
import java.util.Locale;

import app.common.helper.DateHelper;
import app.common.helper.DialogHelper;

/**
 * Saves the whole call log as a new backup: a session titled with the date, holding the record
 * count, and each record labelled with the session id.
 */
public class BackupService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<CallLogEntry> entries = CallLogReader.readCallLog(this);
        long now = System.currentTimeMillis();
        CallSession session = new CallSession();
        session.setTitle(DateHelper.formatDateTime(now));
        session.setCreatedAt(now);
        session.setRecordCount(entries.size());
        MainDatabase database = MainDatabase.getInstance(this);
        // Inside one transaction, an exception from any insert leaves neither the session nor any
        // of its calls stored.
        database.runInTransaction(() -> {
            database.backupDao().insertBackup(session);
            for (CallLogEntry entry : entries) {
                // The id is read after insertBackup, so every entry gets the id the session holds
                // at that point.
                entry.setLabel(session.getId());
                database.callDao().insertCall(entry);
            }
        });
        // %,d groups digits, so 1234 shows as "1,234 call logs backed up!".
        DialogHelper.showShortToast(this, String.format(Locale.US, "%,d call logs backed up!", entries.size()));
        stopSelf(startId);
        // The system does not restart the service if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
