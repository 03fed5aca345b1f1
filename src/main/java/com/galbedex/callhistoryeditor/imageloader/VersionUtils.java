/*
 * Tells whether the device runs API level 11 (Honeycomb) or later.
 */
package com.galbedex.callhistoryeditor.imageloader;

import android.os.Build;

public class VersionUtils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
