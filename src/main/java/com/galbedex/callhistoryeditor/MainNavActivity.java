/*
 * Hosts the navigation pages and shows each page's title in the action bar. It also offers static
 * helpers the pages call: running an action behind runtime permissions, checking premium and
 * full-version status, closing the drawer and returning to the menu page. withPermissions keeps a
 * waiting action in a static field, and the activity's onRequestPermissionsResult picks it up. So
 * the action only runs after a prompt when the activity passed in is a MainNavActivity that
 * receives the result.
 */
package com.galbedex.callhistoryeditor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import app.common.helper.Callback;
import app.iap.IapManager;
import app.navigation.NavGraphHost;
import app.title.TitleListener;

/**
 * The one activity: the pages in a NavHostFragment, and FmMenu in a drawer beside them.
 */
public class MainNavActivity extends AppCompatActivity implements NavGraphHost, TitleListener {
    /**
     * withPermissions uses this request code for every call, and onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Only one action can wait at a time. If a second withPermissions call needs a prompt before
     * the first answer arrives, it replaces the first action, which then never runs. Because the
     * field is static, it also outlives any single activity instance.
     */
    private static Callback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav);
    }

    @Override
    public int getNavHostId() {
        return R.id.nav_host_fragment;
    }

    @Override
    public void onTitleChanged(String title) {
        // The action bar is null when the theme provides none, and in that case the title is
        // dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Runs the callback at once when every permission is granted; else asks for the missing ones
     * and runs it once all of them are granted.
     */
    public static void withPermissions(Activity activity, Callback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permissions not yet granted are collected, so the prompt asks for those
            // alone. With no permissions passed, missing stays empty and the callback runs at
            // once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.run();
        } else {
            // The action is stored before the request is made, so the result handler can find it.
            pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another code, with no waiting action, or with empty grantResults (an
        // interrupted request) are ignored, and pendingCallback is left as it is.
        if (requestCode != PERMISSIONS_REQUEST || pendingCallback == null || grantResults.length == 0) {
            return;
        }
        Callback callback = pendingCallback;
        // The action is cleared before the results are checked, so a denial drops it for good and
        // the user must tap again to be asked anew.
        pendingCallback = null;
        // Every requested permission must be granted. For results {GRANTED, DENIED}, the loop
        // returns at the second element and the action does not run.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.run();
    }

    public static boolean isPremium(Context context) {
        return IapManager.getInstance().isPurchased(context);
    }

    public static boolean isFullVersion(Context context) {
        // This is read from the full_version boolean resource, so it does not depend on any
        // purchase, unlike isPremium.
        return context.getResources().getBoolean(R.bool.full_version);
    }

    public static void closeDrawer(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // When the layout has no view with the id drawer_layout, findViewById returns null and
        // nothing happens.
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    public static void goHome(Activity activity) {
        // This pops the back stack down to fmMenu and keeps fmMenu itself, because inclusive is
        // false. If fmMenu is not on the stack, popBackStack returns false and nothing changes.
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack(R.id.fmMenu, false);
    }
}
