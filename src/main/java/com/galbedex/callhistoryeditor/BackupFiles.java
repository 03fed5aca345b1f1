package com.galbedex.callhistoryeditor;

import android.content.Context;

import java.io.File;

/**
 * The folder of the JSON backup files, in the app's external files.
 */
public class BackupFiles {
    public static File getBackupDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "backup");
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
