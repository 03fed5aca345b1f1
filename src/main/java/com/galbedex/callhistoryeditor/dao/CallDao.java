/*
 * Stores call entries and reads back those filed under one backup id.
 */
package com.galbedex.callhistoryeditor.dao;

import com.galbedex.callhistoryeditor.model.CallLogEntry;

import java.util.List;

public interface CallDao {
    void insertCall(CallLogEntry call);

    List<CallLogEntry> getCallsByBackupId(String id);
}
