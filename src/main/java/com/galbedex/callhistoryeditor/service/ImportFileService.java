/*
 * Opens the content URI from the "fileUri" extra and parses it with Gson as a CallLogContainer. It
 * writes each call into the system call log through CallLogWriter, then toasts either the count or
 * the error message. readCalls and addCalls are static and package-private, and RestoreService
 * reuses both for its backup files.
 */
package com.galbedex.callhistoryeditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.galbedex.callhistoryeditor.calllog.CallLogContainer;
import com.galbedex.callhistoryeditor.calllog.CallLogEntry;
import com.galbedex.callhistoryeditor.calllog.CallLogItem;
import com.galbedex.callhistoryeditor.calllog.CallLogWriter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

import app.common.helper.CallLogHelper;
import app.common.helper.DialogHelper;

/**
 * Adds the calls of the JSON backup at the "fileUri" extra to the call log.
 */
public class ImportFileService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri uri = Uri.parse(intent.getStringExtra("fileUri"));
        // Try-with-resources closes the stream on every path, including a parse error.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            int count = addCalls(this, readCalls(stream));
            DialogHelper.showShortToast(this, String.format(Locale.US, "%,d call logs imported!", count));
        } catch (IOException | JsonParseException e) {
            DialogHelper.showShortToast(this, "Import failed! " + e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Reads a JSON backup ({"call_logs": [...]}); throws JsonParseException if it does not parse. */
    static CallLogContainer readCalls(InputStream stream) {
        // The reader is not closed here; the caller owns the stream and closes it.
        return new Gson().fromJson(new InputStreamReader(stream), CallLogContainer.class);
    }

    /** Writes each call of a read backup into the call log. Returns the number written. */
    static int addCalls(Context context, CallLogContainer container) {
        // Each entry gets its own Calendar, because every CallLogItem keeps the Calendar it is
        // given.
        for (CallLogEntry entry : container.getCallLogs()) {
            Calendar date = Calendar.getInstance();
            // The timestamp is taken as milliseconds since the epoch.
            date.setTimeInMillis(entry.getTimestamp());
            CallLogWriter.getInstance().insertCall(new CallLogItem(0, entry.getNumber(), date,
                    entry.getDuration(), CallLogHelper.parseCallType(entry.getType())), context);
        }
        // The result is the number of entries in the container; it is reached only if every insert
        // returned.
        return container.getCallLogs().size();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
