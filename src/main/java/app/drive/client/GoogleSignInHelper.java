/*
 * Handles Google sign-in for Drive backup. It builds sign-in options that request the email and
 * the app-data scope, turns them into the sign-in Intent to launch, and converts the returned
 * Intent into an account or an ApiException. silentSignIn instead reuses the account already
 * stored on the device without showing any UI.
 */
package app.drive.client;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import app.listener.DataCallback;
import app.listener.VoidCallback;

public class GoogleSignInHelper {

    public static Intent createSignInIntent(Context context,
                                            GoogleSignInOptions options) {
        GoogleSignInClient client = GoogleSignIn.getClient(context, options);
        return client.getSignInIntent();
    }

    public static GoogleSignInOptions buildSignInOptions() {
        Scope scope = new Scope("https://www.googleapis.com/auth/drive.appdata");
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(scope)
                .build();
    }

    public static void handleSignInResult(Intent data,
                                          DataCallback<GoogleSignInAccount> onSuccess,
                                          DataCallback<ApiException> onFailure) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult(ApiException.class) rethrows the task's failure as an ApiException, which
            // goes to onFailure; a runtime exception from onSuccess itself is not caught here.
            onSuccess.onData(task.getResult(ApiException.class));
        } catch (ApiException e) {
            onFailure.onData(e);
        }
    }

    public static void silentSignIn(Context context,
                                    DataCallback<GoogleSignInAccount> onSuccess,
                                    VoidCallback onNoAccount) {
        // Reads only the locally stored last signed-in account, so no network request is made;
        // null means no account is stored and onNoAccount runs.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        try {
            if (account != null) {
                onSuccess.onData(account);
            } else {
                onNoAccount.onTrigger();
            }
        } catch (Exception e) {
            // Exceptions thrown by either callback are printed and dropped.
            e.printStackTrace();
        }
    }
}
