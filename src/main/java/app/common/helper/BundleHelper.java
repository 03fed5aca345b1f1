/*
 * Wraps a single name string into a new Bundle under the key "name".
 */
package app.common.helper;

import android.os.Bundle;

public class BundleHelper {
    public static Bundle createNameBundle(String name){
        final Bundle bundle = new Bundle();
        bundle.putString("name",name);
        return bundle;
    }
}
