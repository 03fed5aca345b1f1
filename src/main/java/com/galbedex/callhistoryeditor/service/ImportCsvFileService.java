/*
 * Hands the file named by the "fileUri" extra to CsvImporter and then stops itself; CsvImporter
 * does all of the import work.
 */
package com.galbedex.callhistoryeditor.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.galbedex.callhistoryeditor.imageloader.CsvImporter;

/**
 * Imports the CSV file at the "fileUri" extra into the call log.
 */
public class ImportCsvFileService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the "fileUri" extra, Uri.parse receives null and throws.
        CsvImporter.importCsv(this, Uri.parse(intent.getStringExtra("fileUri")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
