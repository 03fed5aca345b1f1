/*
 * Contract for storing backup sessions: insert one, delete one by its id, list all.
 */
package com.galbedex.callhistoryeditor.dao;

import com.galbedex.callhistoryeditor.model.CallSession;

import java.util.List;

public interface BackupDao {
    void insertBackup(CallSession session);

    void deleteBackup(String id);

    List<CallSession> getBackups();
}
