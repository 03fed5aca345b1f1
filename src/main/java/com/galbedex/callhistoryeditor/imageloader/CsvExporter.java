/*
 * Writes call log entries to a CSV file and copies it to the Downloads area through FileHelper.
 * exportAllCalls and exportSession only gather entries, from the device call log or from a stored
 * backup, and hand them to exportCalls. exportCalls writes a fixed comment row and header row,
 * then one row per entry, with each field after the first prefixed by a comma through toCsvField.
 * The two leading rows are the ones CsvImporter skips, so their count must stay in step with it.
 * copyAssetToFile copies a bundled asset into the same public folder.
 */
package com.galbedex.callhistoryeditor.imageloader;

import android.content.Context;
import android.content.res.AssetManager;

import com.galbedex.callhistoryeditor.BaseApplication;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import app.common.helper.DateHelper;
import app.common.helper.DialogHelper;
import app.common.helper.FileHelper;

import org.apache.commons.text.StringEscapeUtils;

public class CsvExporter {

    public static void exportCalls(Context context, List<CallLogEntry> callLogEntries) {
        int totalRow = callLogEntries.size();
        // An empty list toasts and returns before any file is created.
        if (totalRow == 0) {
            DialogHelper.showShortToast(context, "Export failed! Not found any call log!");
            return;
        } else {
            DialogHelper.showShortToast(context, String.format(Locale.US, "Exporting %,d call logs to csv...", totalRow));
        }

        File directory = new File(context.getFilesDir(), "public");
        // The file name embeds the current time as formatted by DateHelper.
        File destExportReport = new File(directory, "export_calls_at_" + DateHelper.formatFileDateTime(System.currentTimeMillis()) + ".csv");
        // deleteOnExit only schedules removal for when the VM exits normally; the file is still
        // written and read below.
        destExportReport.deleteOnExit();

        FileOutputStream fileOutputStream = null;
        if (!destExportReport.getParentFile().exists()) {
            destExportReport.getParentFile().mkdirs();
        }
        if (!destExportReport.exists()) {
            try {
                destExportReport.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            fileOutputStream = new FileOutputStream(destExportReport);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            //write comment
            fileOutputStream.write("not blank".getBytes());
            fileOutputStream.write(toCsvField("not less than 0"));
            fileOutputStream.write(toCsvField("datetime in format dd/MM/yyyy HH:mm:ss"));
            fileOutputStream.write(toCsvField("incoming, outgoing or missed"));
            fileOutputStream.write(toCsvField("(do not remove this line)"));
            fileOutputStream.write("\n".getBytes());

            //write header
            fileOutputStream.write("number".getBytes());
            fileOutputStream.write(toCsvField("duration"));
            fileOutputStream.write(toCsvField("call_at"));
            fileOutputStream.write(toCsvField("call_type"));
            fileOutputStream.write(toCsvField("(do not remove this line)"));
            fileOutputStream.write("\n".getBytes());

            for (CallLogEntry logEntry : callLogEntries) {
                // The number goes out unescaped as the first column and the other three through
                // toCsvField, giving four fields per data row.
                fileOutputStream.write(logEntry.getNumber().getBytes());
                fileOutputStream.write(toCsvField(Long.toString(logEntry.getDuration())));
                // call_at must come out in a form DateParser.parseDate accepts, since CsvImporter
                // reads this column back with it.
                fileOutputStream.write(toCsvField(DateHelper.formatDateTime(logEntry.getDate())));
                fileOutputStream.write(toCsvField(logEntry.getType()));
                fileOutputStream.write("\n".getBytes());
            }

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write skips the close above, so the stream is closed here.
            try {
                fileOutputStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            // The partial file is removed, so it is not copied to Downloads below.
            destExportReport.delete();
            DialogHelper.showShortToast(context, "Export failed!");
        }

        // On success the toast shows whatever copyToDownloads returns; if the failure path deleted
        // the file, the generic failure message is shown.
        String message;
        if (destExportReport.exists()) {
            message = FileHelper.copyToDownloads(context, destExportReport);
        } else {
            message = "Export failed!";
        }
        DialogHelper.showShortToast(context, message);
    }

    public static void exportAllCalls(Context context) {
        List<CallLogEntry> callLogEntries = CallLogReader.readCallLog(context);
        CsvExporter.exportCalls(context, callLogEntries);
    }

    public static void exportSession(Context context, CallSession session) {
        List<CallLogEntry> callLogEntries = BaseApplication.getInstance().getCallLogRepository().getCallsByBackupId(session.getId());
        CsvExporter.exportCalls(context, callLogEntries);
    }

    /**
     * Example: a,b becomes ,"a,b" and null becomes a lone comma; escapeCsv quotes a value holding
     * a comma, quote or line break and doubles embedded quotes.
     */
    protected static byte[] toCsvField(String string) {
        if (string == null) {
            string = "";
        }
        string = StringEscapeUtils.escapeCsv(string);
        string = "," + string;

        return string.getBytes();
    }

    /**
     * Returns the file name once the asset is copied and handed to copyToDownloads, or null if
     * opening, reading or writing throws; the message from copyToDownloads is not used.
     */
    public static String copyAssetToFile(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        File directory = new File(context.getFilesDir(), "public");
        File destCsvFile = new File(directory, filename);
        destCsvFile.deleteOnExit();
        if (!destCsvFile.getParentFile().exists()) {
            destCsvFile.getParentFile().mkdirs();
        }

        if (!destCsvFile.exists()) {
            try {
                destCsvFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assetManager.open(filename);
            outputStream = new FileOutputStream(destCsvFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream; writing only the first read bytes keeps leftover
            // buffer contents from an earlier pass out of the file.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();

            FileHelper.copyToDownloads(context, destCsvFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return filename;
    }
}
