package com.galbedex.callhistoryeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;

import standin.CallLogProvider;
import standin.DownloadsProvider;

/**
 * Registers the provider stand-ins, grants the app's permissions, and after each test clears the
 * process-wide singletons that Robolectric does not reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(DownloadsProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetSingletons() throws Exception {
        com.galbedex.callhistoryeditor.db.MainDatabase db = (com.galbedex.callhistoryeditor.db.MainDatabase)
                get("com.galbedex.callhistoryeditor.db.MainDatabase", "instance");
        if (db != null) {
            db.close();
        }
        for (String[] f : new String[][]{
                {"com.galbedex.callhistoryeditor.db.MainDatabase", "instance"},
                {"app.common.helper.PrefHelper", "instance"},
                {"app.common.helper.PrefTrackHelper", "instance"},
                {"app.common.helper.ClickFraudLimit", "instance"},
                {"app.viewmodel.ProviderVMBase", "cache"},
                {"app.iap.IapManager", "instance"},
                {"app.drive.client.DriveHolder", "tasks"},
                {"com.google.android.gms.auth.api.signin.GoogleSignIn", "signedIn"},
                {"com.galbedex.callhistoryeditor.service.RestoreService", "pendingBackup"}}) {
            set(f[0], f[1], null);
        }
        ((Collection<?>) get("app.iap.IapManager", "skus")).clear();
        com.android.billingclient.api.BillingClient.clearOwnedPurchases();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(String cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    private static void set(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }
}
