/*
 * Implements BackupDao directly on a RoomDatabase. The constructor prepares an insertion adapter
 * and a reusable delete statement, and insertBackup and deleteBackup each run theirs inside its
 * own transaction. getBackups reads every row of backups into new CallSession objects. The name
 * column holds each session's title.
 */
package com.galbedex.callhistoryeditor.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbedex.callhistoryeditor.model.CallSession;

/**
 * Room DAO over the backups table. CallSession createdAt is stored as create_at and recordCount
 * as record_count, and getBackups reads them back the same way.
 */
@SuppressWarnings("unchecked")
public final class BackupDaoImpl implements BackupDao {
    private final RoomDatabase database;

    /**
     * Raw-typed, so its insert call is unchecked; the class-level SuppressWarnings covers that.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Compiled once and shared; deleteBackup acquires it on each call and must release it
     * afterwards so later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteStatement;

    public BackupDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<CallSession>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw from insert, such as a repeated key
                // if the table defines one, so insertBackup's transaction is rolled back.
                return "INSERT OR ABORT INTO `backups`(`id`,`name`,`create_at`,`record_count`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallSession value) {
                // A null id or title is bound as SQL NULL. Time and count are primitives and are
                // always bound.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                stmt.bindLong(3, value.getCreatedAt());
                stmt.bindLong(4, value.getRecordCount());
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from backups where id = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from backups";
            }
        };
    }

    @Override
    public void insertBackup(CallSession session) {
        // setTransactionSuccessful is reached only if insert returns; otherwise endTransaction in
        // the finally block rolls the insert back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(session);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBackup(String id) {
        final SupportSQLiteStatement stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
            // A null id binds SQL NULL, and id = NULL is never true in SQL, so the call deletes
            // nothing.
            if (id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, id);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in the finally block after the transaction ends, so the shared statement is
            // returned even when the delete throws.
            deleteStatement.release(stmt);
        }
    }

    @Override
    public List<CallSession> getBackups() {
        final String sql = "select * from backups";
        // Pooled query with no argument slots; it is released in the finally block below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor cursor = database.query(statement);
        try {
            // Columns are resolved by name once, before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks one.
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("name");
            final int cursorIndexOfCreateAt = cursor.getColumnIndexOrThrow("create_at");
            final int cursorIndexOfRecords = cursor.getColumnIndexOrThrow("record_count");
            // Sized to the row count; an empty table gives an empty list.
            final List<CallSession> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final CallSession _item = new CallSession();
                _item.setId((cursor.getString(cursorIndexOfId)));
                _item.setTitle((cursor.getString(cursorIndexOfTitle)));
                _item.setCreatedAt(cursor.getLong(cursorIndexOfCreateAt));
                _item.setRecordCount(cursor.getLong(cursorIndexOfRecords));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
