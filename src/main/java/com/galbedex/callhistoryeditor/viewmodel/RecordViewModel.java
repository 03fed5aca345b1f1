/*
 * Loads the calls stored under one backup id into the list through the application's call DAO,
 * synchronously on the calling thread.
 */
package com.galbedex.callhistoryeditor.viewmodel;

import com.galbedex.callhistoryeditor.BaseApplication;
import com.galbedex.callhistoryeditor.model.CallLogEntry;

import app.viewmodel.ListViewModel;

/**
 * The calls of one backup.
 */
public class RecordViewModel extends ListViewModel<CallLogEntry> {
    public void loadCalls(String backupId) {
        setItems(BaseApplication.getInstance().getCallLogRepository().getCallsByBackupId(backupId));
    }
}
