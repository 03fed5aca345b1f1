package com.galbedex.callhistoryeditor.dao;

import com.galbedex.callhistoryeditor.model.CallRecord;

import java.util.List;

/**
 * Stores backed-up call records in the calls table and reads them back by backup id.
 */
public interface CallDao {
    void insertCall(CallRecord call);

    List<CallRecord> getCallsByBackupId(String id);
}
