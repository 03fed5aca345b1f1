/*
 * Stores two backup sessions and their calls in MainDatabase, reads one session's calls back
 * through the app's repository to check each field, then deletes a session and checks the list of
 * backups.
 */
package com.galbedex.callhistoryeditor.db;

import static org.junit.Assert.assertEquals;

import com.galbedex.callhistoryeditor.AppTestBase;
import com.galbedex.callhistoryeditor.BaseApplication;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;

import org.junit.Test;

import java.util.List;

public class MainDatabaseTest extends AppTestBase {
    /**
     * Every session gets the same creation time of 1000, so no check depends on the clock.
     */
    private static CallSession session(String title, long records) {
        CallSession s = new CallSession();
        s.setTitle(title);
        s.setCreatedAt(1000L);
        s.setRecordCount(records);
        return s;
    }

    private static CallLogEntry call(String backupId, String number, String type) {
        CallLogEntry e = new CallLogEntry();
        e.setLabel(backupId);
        e.setNumber(number);
        e.setType(type);
        e.setDuration(42);
        e.setDate(1234567L);
        e.setCountryIso("VN");
        return e;
    }

    @Test
    public void keepsSessionsAndTheirCallsAndForgetsADeletedSession() {
        MainDatabase db = MainDatabase.getInstance(app);
        CallSession first = session("first", 2);
        CallSession second = session("second", 1);
        db.backupDao().insertBackup(first);
        db.backupDao().insertBackup(second);
        // Ids are read after insertBackup and used as each call's label, which links the call to
        // its session.
        db.callDao().insertCall(call(first.getId(), "111", "incoming"));
        db.callDao().insertCall(call(first.getId(), "222", "missed"));
        db.callDao().insertCall(call(second.getId(), "333", "outgoing"));

        // The calls are read through the repository, not callDao, and the test expects them in
        // insertion order, 111 before 222.
        List<CallLogEntry> calls = BaseApplication.getInstance().getCallLogRepository().getCallsByBackupId(first.getId());
        assertEquals(2, calls.size());
        assertEquals("111", calls.get(0).getNumber());
        assertEquals("incoming", calls.get(0).getType());
        assertEquals(42, calls.get(0).getDuration());
        assertEquals(1234567L, calls.get(0).getDate());
        assertEquals("VN", calls.get(0).getCountryIso());
        assertEquals(first.getId(), calls.get(0).getLabel());
        assertEquals(2, db.backupDao().getBackups().size());

        // After the first session is deleted only the second is listed, with its title and record
        // count of 1 kept.
        db.backupDao().deleteBackup(first.getId());
        List<CallSession> left = db.backupDao().getBackups();
        assertEquals(1, left.size());
        assertEquals("second", left.get(0).getTitle());
        assertEquals(1, left.get(0).getRecordCount());
    }
}
