// Stand-in for Google sign-in, whose Play services sign-in and token service can't run here: the called members only.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * The sign-in intent names the device's first Google account; with none it names no account.
 */
public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT_NAME = "authAccount";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleSignIn.ACCOUNT_TYPE);
        if (accounts.length > 0) {
            intent.putExtra(EXTRA_ACCOUNT_NAME, accounts[0].name);
        }
        return intent;
    }
}
