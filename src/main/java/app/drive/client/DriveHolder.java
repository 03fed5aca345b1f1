/*
 * Keeps the single DriveTasks instance the rest of the client uses, built from a signed-in Google
 * account. initDrive must run before getTasks, which throws until then; calling initDrive again
 * replaces the instance.
 */
package app.drive.client;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.ArrayList;
import java.util.List;

import app.common.helper.PrefHelper;
import app.drive.tasks.DriveTasks;
import app.listener.DataCallback;

public class DriveHolder {
    private static DriveTasks tasks;

    public static void initDrive(Context context,
                                 GoogleSignInAccount account,
                                 DataCallback<Drive> onSuccess) {
        // The credential asks only for the app-data scope, the same scope GoogleSignInHelper
        // requests at sign-in.
        String APP_FOLDER = "https://www.googleapis.com/auth/drive.appdata";
        List<String> scopes = new ArrayList<>();
        scopes.add(APP_FOLDER);
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(context, scopes);
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setRootUrl(PrefHelper.getInstance().getString("DRIVE_ROOT_URL", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Example Studio")
                .build();
        tasks = new DriveTasks(googleDriveService);
        // onSuccess runs synchronously on the caller's thread, after tasks is set.
        onSuccess.onData(googleDriveService);
    }

    public static DriveTasks getTasks() {
        if (tasks == null) {
            throw new RuntimeException("Please HMTGoogleDrive.init() first!");
        }
        return tasks;
    }
}
