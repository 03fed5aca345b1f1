// Stand-in for Google sign-in, whose Play services sign-in and token service can't run here: the called members only.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services count as installed.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
