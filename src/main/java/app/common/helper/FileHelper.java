/*
 * Copies a local file into the public Downloads folder. From Android 10 (Q) it inserts a
 * MediaStore row and writes into it; on older versions it copies straight into the public
 * directory. It also builds a content-chooser intent and copies streams. Copy failures are printed
 * rather than thrown, except in copyStream, and the returned path strings are built whether or not
 * the bytes were written.
 */
package app.common.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileHelper {



    public static Intent createFileChooser(String mimeType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(mimeType);
        return Intent.createChooser(intent, getChooserTitle());
    }

    /**
     * Inserts a Downloads row named after the file with a wildcard MIME type, then streams the
     * bytes into the new item. It returns DIRECTORY_DOWNLOADS plus the file name, or "" when the
     * insert yields no Uri.
     */
    private static String saveToDownloads(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        Uri downloadRoot = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        Uri itemUri = context.getContentResolver().insert(downloadRoot, values);
        if (itemUri != null) {
            copyToUri(context, file, itemUri);
            return Environment.DIRECTORY_DOWNLOADS + "/" + file.getName();
        } else {
            return "";
        }

    }

    public static String getDownloadsPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
    }

    public static String copyToDownloads(Context context, File file) {
        // The branch is by SDK level because MediaStore.Downloads and RELATIVE_PATH exist only
        // from Q onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveToDownloads(context, file);
        } else {
            return copyFileTo(FileHelper.getDownloadsPath(), file.getName(), file);
        }
    }

    /**
     * Casts the resolver's output stream to FileOutputStream to get a channel, then copies the
     * whole source with transferFrom. Any exception, including a failed open or cast, is printed,
     * and the source name is still returned.
     */
    public static String copyToUri(Context context, File source, Uri uri) {
        FileChannel src = null;
        FileChannel dst = null;
        try {
            try {
                src = new FileInputStream(source).getChannel();
                dst = ((FileOutputStream) context.getContentResolver().openOutputStream(uri)).getChannel();
                dst.transferFrom(src, 0, src.size());
            } finally {
                src.close();
                dst.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source.getName();

    }

    /**
     * Writes to destPath/destName, replacing an existing file of that name. The returned path
     * comes from the arguments, so it is the same even when the copy fails.
     */
    public static String copyFileTo(String destPath, String destName, File source) {
        File fileDestDir = new File(destPath);
        File file = new File(fileDestDir, destName);
        try {
            FileChannel src = null;
            FileChannel dst = null;
            try {
                src = new FileInputStream(source).getChannel();
                dst = new FileOutputStream(file).getChannel();
                dst.transferFrom(src, 0, src.size());
            } finally {
                src.close();
                dst.close();
            }
            Log.d("HelperFile", "copyFileTo: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HelperFile", "copyFileTo: You should check if storage permission is granted?");
        }
        return fileDestDir + "/" + destName;
    }

    /**
     * I/O errors reach the caller. On versions before Android 10 they are also printed, and the
     * loop stops when read returns 0 or -1.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // From Q onward the platform FileUtils.copy does the whole copy. The 1 KB loop below
        // closes neither stream, so the caller keeps ownership of both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.os.FileUtils.copy(in, out);
        } else {
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static CharSequence getChooserTitle() {
        return "Choose file";
    }


}
