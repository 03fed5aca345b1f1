// Stand-in for Google sign-in, whose Play services sign-in and token service can't run here: the called members only.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A sign-in result that names an account signs it in, and getLastSignedInAccount returns it from
 * then on; a result without one fails with status 12501 (cancelled).
 */
public class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        signedIn = new GoogleSignInAccount(new Account(name, ACCOUNT_TYPE));
        return Tasks.forResult(signedIn);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }
}
