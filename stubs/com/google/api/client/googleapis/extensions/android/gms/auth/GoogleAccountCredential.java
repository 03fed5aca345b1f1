// Stand-in for Google sign-in, whose Play services sign-in and token service can't run here: the called members only.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

/**
 * Puts an Authorization bearer header, made from the selected account and the scopes, on each
 * request.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {
    private final String scope;
    private Account account;

    private GoogleAccountCredential(String scope) {
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential("oauth2:" + String.join(" ", scopes));
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.account = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        request.getHeaders().setAuthorization("Bearer " + account.name + "|" + scope);
    }
}
