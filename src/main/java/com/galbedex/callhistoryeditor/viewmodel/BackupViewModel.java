/*
 * Holds the list of stored backup sessions, read from the database synchronously on the calling
 * thread. deleteBackup removes one session by id and then reloads the list.
 */
package com.galbedex.callhistoryeditor.viewmodel;

import com.galbedex.callhistoryeditor.db.MainDatabase;
import com.galbedex.callhistoryeditor.BaseApplication;
import com.galbedex.callhistoryeditor.model.CallSession;

import app.viewmodel.ListViewModel;

/**
 * The backups stored in the database.
 */
public class BackupViewModel extends ListViewModel<CallSession> {
    public void loadBackups() {
        setItems(MainDatabase.getInstance(BaseApplication.getInstance()).backupDao().getBackups());
    }

    public void deleteBackup(CallSession session) {
        MainDatabase.getInstance(BaseApplication.getInstance()).backupDao().deleteBackup(session.getId());
        // The list is reloaded from the database rather than edited in place, so it matches the
        // stored rows.
        loadBackups();
    }
}
