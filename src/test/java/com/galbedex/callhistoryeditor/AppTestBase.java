/*
 * Base of the app's Robolectric tests. Each UI-driving helper (startApp, clickRow and so
 * clickMenu, confirmDialog, clickPopupItem, runStartedService) acts as a user or the system would,
 * then drains the main looper so that posted work has finished before assertions. putCall and
 * callLog write and read the call log through the content resolver. Reflection helpers reach
 * private static fields by class name, so the teardown needs no access to those classes.
 */
package com.galbedex.callhistoryeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.menu.MenuAdapter;
import app.menu.MenuItem;

import standin.CallLogProvider;
import standin.DownloadsProvider;

/**
 * Registers the provider stand-ins, grants the app's permissions, and after each test clears the
 * process-wide singletons that Robolectric does not reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The application object for the current test, used as the context for providers, permissions
     * and the content resolver.
     */
    protected Application app;

    @Before
    public void setUpDevice() {
        // The application Robolectric built for this test, with its onCreate already run.
        app = RuntimeEnvironment.getApplication();
        // "call_log" is the authority of CallLog.Calls.CONTENT_URI and "media" that of the
        // MediaStore, so resolver calls to those URIs reach these providers.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(DownloadsProvider.class, "media");
        // Granting at the application level makes checkSelfPermission pass, so withPermissions
        // runs its callback at once without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetSingletons() throws Exception {
        // The open database is closed before its field is cleared, so the next test opens a new
        // connection instead of leaving this one open.
        com.galbedex.callhistoryeditor.db.MainDatabase db = (com.galbedex.callhistoryeditor.db.MainDatabase)
                get("com.galbedex.callhistoryeditor.db.MainDatabase", "instance");
        if (db != null) {
            db.close();
        }
        // Each pair names a class and a static field that is set to null. A misspelt name or a
        // removed field makes every test fail here with a reflection exception.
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
        // Static purchase state of the billing client class, cleared so purchases from one test
        // are gone in the next.
        com.android.billingclient.api.BillingClient.clearOwnedPurchases();
    }

    protected static MainNavActivity startApp() {
        // setup drives the activity through create, start, resume and being made visible.
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        // Runs what start-up posted to the main looper before the test looks at the pages.
        idle();
        return activity;
    }

    protected static NavController nav(Activity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    protected static Fragment currentPage(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The child manager's primary navigation fragment is the page currently shown by the
        // navigation host.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks the entry of the menu under root (the home page or the drawer) that shows this title. */
    protected static void clickMenu(View root, String title) {
        RecyclerView list = root.findViewById(R.id.rcvItemList);
        List<MenuItem> items = ((MenuAdapter) list.getAdapter()).getItems();
        int position = 0;
        // A linear search; a title that is not in the list runs past the end and throws
        // IndexOutOfBoundsException.
        while (!title.equals(items.get(position).getTitle())) {
            position++;
        }
        clickRow(list, position);
    }

    /** Scrolls the list to the row at position and clicks it. */
    protected static void clickRow(RecyclerView list, int position) {
        // Scrolling alone does not bind the row in a test, so the list is measured and laid out at
        // its current size before the holder is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // If the row is still unbound after layout, findViewHolderForAdapterPosition returns null
        // and this throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        // button1 is the platform id of a dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** Clicks the item of the popup menu shown last that shows this title. */
    protected static void clickPopupItem(String title) {
        // Idling first makes sure the popup opened by the previous click is actually shown.
        idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by toString, so adapters of plain strings work. Every matching
            // item is clicked, not only the first.
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * A depth-first search that returns the first ListView at or below view; the loop stops once
     * one is found, and null means there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ListView found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** Runs the service that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected void runStartedService() throws Exception {
        // The intent is consumed, so a second call gets another started service or null. With
        // null, the next line throws.
        Intent intent = shadowOf(app).getNextStartedService();
        // The class comes from the intent's component, so only explicit intents can be run here.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // create, then startCommand with flags 0 and startId 1. The services shown do their work
        // inside onStartCommand, so it has finished when this returns.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        idle();
    }

    /** Puts a call into the call log stand-in. */
    protected void putCall(String number, long date, long duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        // Goes through the content resolver, so the row lands in the provider registered for
        // call_log in setUpDevice.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The call log stand-in's rows as "number|date|duration|type", oldest first. */
    protected List<String> callLog() {
        List<String> rows = new ArrayList<>();
        // Ordered by the date column. The literal column names below equal the values of the
        // CallLog.Calls constants.
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE)) {
            while (c.moveToNext()) {
                // Number "555", date 1000, duration 30 and type 1 give "555|1000|30|1".
                rows.add(c.getString(c.getColumnIndex("number")) + "|" + c.getLong(c.getColumnIndex("date")) + "|"
                        + c.getLong(c.getColumnIndex("duration")) + "|" + c.getInt(c.getColumnIndex("type")));
            }
        }
        return rows;
    }

    protected static void idle() {
        // Runs every task on the main looper that is due by now, including tasks those tasks post;
        // tasks delayed past now stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Field field(String cls, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field f = Class.forName(cls).getDeclaredField(name);
        // Needed because the fields reached here are private.
        f.setAccessible(true);
        return f;
    }

    private static Object get(String cls, String name) throws Exception {
        // The receiver is null because every field read this way is static.
        return field(cls, name).get(null);
    }

    private static void set(String cls, String name, Object value) throws Exception {
        // The receiver is null because every field written this way is static.
        field(cls, name).set(null, value);
    }
}
