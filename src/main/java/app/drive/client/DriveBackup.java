/*
 * Turns the Drive tasks for looking up, uploading and restoring a backup file into plain
 * callbacks. Each method fetches the shared DriveTasks, starts one task and routes its success or
 * failure to the caller's callbacks. Any exception thrown inside a callback on the task path is
 * printed and dropped. A failure before the task starts, such as getTasks throwing, goes straight
 * to the failure callback from the catch block.
 */
package app.drive.client;

import android.content.Context;

import com.google.api.services.drive.model.File;

import app.drive.tasks.DriveTasks;
import app.listener.DataCallback;
import app.listener.VoidCallback;

public class DriveBackup {
    public static void fetchDriveFile(String fileName,
                                      DataCallback<File> onSuccess,
                                      DataCallback<Exception> onFailure) {
        try {
            // getTasks throws until DriveHolder.initDrive has run; that error goes to onFailure.
            DriveTasks driveTasks = DriveHolder.getTasks();
            driveTasks.getFileByName(fileName)
                    .addOnSuccessListener(file -> {
                        try {
                            onSuccess.onData(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .addOnFailureListener(e -> {
                        try {
                            onFailure.onData(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the listener paths, this call has no guard, so an exception thrown by
            // onFailure here reaches the caller.
            onFailure.onData(e);
        }
    }

    public static void backupToDrive(Context context,
                                     String databaseName,
                                     VoidCallback onSuccess,
                                     VoidCallback onFailure) {
        // Only the path is resolved here; if no database file exists yet, the upload task fails
        // when it opens the file and onFailure runs.
        java.io.File databaseFile = context.getDatabasePath(databaseName);
        try {
            DriveTasks driveTasks = DriveHolder.getTasks();
            driveTasks.uploadBackup(databaseFile, databaseName)
                    .addOnSuccessListener(file -> {
                        try {
                            onSuccess.onTrigger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .addOnFailureListener(e -> {
                        try {
                            // onFailure takes no argument, so the cause of an upload failure is
                            // not passed on.
                            onFailure.onTrigger();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed before onFailure runs because the callback cannot receive
            // it.
            onFailure.onTrigger();
        }
    }

    public static void restoreFromDrive(Context context,
                                        String databaseName,
                                        VoidCallback onSuccess,
                                        DataCallback<Exception> onFailure) {

        // The download truncates and overwrites this file with the decoded backup bytes.
        java.io.File databaseFile = context.getDatabasePath(databaseName);
        try {
            DriveTasks driveTasks = DriveHolder.getTasks();
            driveTasks.downloadBackup(databaseFile, databaseName)
                    .addOnSuccessListener(file -> {
                        try {
                            // The listener's argument is the task's Void result, so success
                            // carries no data.
                            onSuccess.onTrigger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .addOnFailureListener(e -> {
                        try {
                            onFailure.onData(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFailure.onData(e);
        }
    }
}
