/*
 * Loads call log entries from a CSV document chosen by content Uri. Both public entry points copy
 * the Uri's bytes into a temporary file, parse it with parseCsv and delete the file. importCsv
 * then inserts each entry through CallLogWriter and reports by toast, while readCsvFromUri returns
 * the list. parseCsv skips the two leading rows written by CsvExporter and expects number,
 * duration, call_at and call_type in the first four columns. It validates every row before
 * returning, so one bad row rejects the whole file.
 */
package com.galbedex.callhistoryeditor.imageloader;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.calllog.CallLogWriter;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.helper.DateParser;
import app.common.helper.DialogHelper;
import app.common.helper.FileHelper;

public class CsvImporter {
    /**
     * Log tag used by importCsv's error log.
     */
    private static final String TAG = "HelperImport";

    /**
     * Parses the file, writes each entry into the call log and toasts how many were written. A
     * validation RuntimeException surfaces as a toast that names the failing line.
     */
    public static void importCsv(Context context, Uri uri) {
        try {

            File tempCsvFile = null;
            try {
                // createTempFile uses the default temporary directory; if it fails, the null file
                // makes the stream constructor below throw, and the outer RuntimeException catch
                // reports that.
                tempCsvFile = File.createTempFile("import", ".csv");
                tempCsvFile.deleteOnExit();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try (OutputStream outputStream = new FileOutputStream(tempCsvFile);
                 InputStream inputStream = context.getContentResolver().openInputStream(uri)) {

                FileHelper.copyStream(inputStream, outputStream);

                // The output stream is closed before parsing so every copied byte is on disk when
                // the FileReader opens the file; the later close by try-with-resources then has no
                // effect.
                inputStream.close();
                outputStream.close();

                // The whole file is parsed before the first insert, so a row that fails validation
                // leaves the call log untouched.
                List<CallLogEntry> callLogEntries = parseCsv(tempCsvFile);
                for (CallLogEntry callLogEntry : callLogEntries) {
                    // Inserts run one by one; a RuntimeException from an insert stops the loop
                    // with the earlier rows already written.
                    CallLogWriter.getInstance().insertCall(callLogEntry, context);
                }
                String message = String.format(Locale.US, "%,d call logs restored!", callLogEntries.size());
                DialogHelper.showShortToast(context, message);
            } catch (IOException e) {
                DialogHelper.showShortToast(context, e.toString());
                e.printStackTrace();
            } finally {
                // Runs after success and failure alike, removing the temporary copy.
                tempCsvFile.delete();
            }

        } catch (RuntimeException ex) {
            Log.e(TAG, "importCSV: ", ex);
            DialogHelper.showShortToast(context, ex.toString());
            ex.printStackTrace();
        }

    }

    /**
     * Performs the same copy and parse as importCsv but returns the entries. Validation and read
     * errors propagate as RuntimeException.
     */
    public static List<CallLogEntry> readCsvFromUri(Context context, Uri uri) throws RuntimeException {
        List<CallLogEntry> callLogEntries = new ArrayList<>();

        File tempCsvFile = null;
        try {
            tempCsvFile = File.createTempFile("import", ".csv");
            tempCsvFile.deleteOnExit();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try (OutputStream outputStream = new FileOutputStream(tempCsvFile);
             InputStream inputStream = context.getContentResolver().openInputStream(uri)) {

            FileHelper.copyStream(inputStream, outputStream);

            inputStream.close();
            outputStream.close();

            callLogEntries = parseCsv(tempCsvFile);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is rewrapped with only its message, so the caller sees a
            // RuntimeException like those from parseCsv.
            throw new RuntimeException(e.getMessage());
        } finally {
            tempCsvFile.delete();
        }
        return callLogEntries;
    }

    private static List<CallLogEntry> parseCsv(File tempCsvFile) throws RuntimeException {
        FileReader fr = null;
        CSVReader csvReader;
        try {
            fr = new FileReader(tempCsvFile);
            csvReader = new CSVReader(fr);
            // Skips the comment row and header row that CsvExporter writes; a file without them
            // loses its first two data rows.
            csvReader.skip(2);//skip first two lines
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex.getMessage());
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        String[] nextLine = null;
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        int currentLine = 2;
        while (true) {
            try {
                if ((nextLine = csvReader.readNext()) == null) break;
            } catch (IOException | CsvValidationException e) {
                // The counter has not yet been bumped for the row that failed, hence the plus one.
                throw new RuntimeException(String.format(Locale.US, "CSV read failed at line %,d", currentLine + 1));
            }
            currentLine++;
            String number;
            long duration;
            Date date;
            String type;
            try {
                // A row with fewer than four fields throws ArrayIndexOutOfBoundsException,
                // reported below as a read failure; fields past the fourth are ignored.
                number = nextLine[0];
                // A value such as 12.5 or one with spaces makes parseLong throw and fails the row.
                duration = Long.parseLong(nextLine[1]);
                date = DateParser.parseDate(nextLine[2]);
                type = nextLine[3];
            } catch (Exception e) {
                throw new RuntimeException(String.format(Locale.US, "CSV read failed at line %,d", currentLine));
            }
            //check valid
            if (number == null) {
                // Checks run in column order, so a row with several problems reports only the
                // first.
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: bad phone number", currentLine));
            } else if (number.equals("")) {
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: bad phone number", currentLine));
            } else if (duration < 0) {
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: duration < 0", currentLine));
            } else if (date == null) {
                // A null result from DateParser.parseDate is reported as a bad call_at.
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: bad call_at format", currentLine));
            } else if (type == null) {
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: bad call_type", currentLine));
            } else if (!type.equals("incoming")
                    && !type.equals("outgoing")
                    && !type.equals("missed")) {
                // Type matching is exact and case-sensitive, so Incoming or missed with a trailing
                // space fails here.
                throw new RuntimeException(String.format(Locale.US, "CSV line %,d: call_type must be incoming, outgoing or missed", currentLine));
            }
            CallLogEntry callLogEntry = new CallLogEntry();
            callLogEntry.setNumber(number);
            callLogEntry.setDuration(duration);
            // Only number, duration, date in epoch milliseconds and type are set; id stays 0 and
            // each entry keeps its own random uuid.
            callLogEntry.setDate(date.getTime());
            callLogEntry.setType(type);
            callLogEntries.add(callLogEntry);
        }

        return callLogEntries;
    }
}
