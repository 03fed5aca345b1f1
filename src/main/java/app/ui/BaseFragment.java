/*
 * Supplies a base Fragment with a fixed lifecycle: it inflates the layout named by getLayoutId,
 * calls onViewReady once the view exists, and after the activity is created sends the page title
 * to the activity before calling onAfterActivityCreated. The navigation helpers find the
 * NavController through the activity and the nav host id that activity reports. Each helper
 * catches any failure, logs it and shows its message in a long toast unless isToastSuppressed is
 * overridden to return true. Subclasses customize behaviour through the protected hooks rather
 * than the lifecycle methods.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.navigation.NavGraphHost;
import app.title.TitleListener;

public abstract class BaseFragment extends Fragment {
    /**
     * The error paths below all route through here, so overriding isToastSuppressed silences them
     * while showToast can still be called directly.
     */
    protected void showMessage(String msg) {
        if (!isToastSuppressed()) {
            showToast(msg);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }


    protected NavController getNavController() {
        return Navigation.findNavController(getLifecycleActivity(), getNavControllerResId());
    }


    /**
     * Swallows any failure from resolveNavControllerResId, printing its stack trace and returning
     * 0 instead of throwing.
     */
    protected int getNavControllerResId() {
        try {
            return resolveNavControllerResId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // The hosting activity must provide the nav host id unless this is overridden.
    protected int resolveNavControllerResId() throws Exception {
        NavGraphHost navGraphHost = null;
        // A ClassCastException from an activity that is not a NavGraphHost is ignored, leaving
        // null so the check below throws the explanatory message; a null activity ends up there
        // too.
        try {
            navGraphHost = (NavGraphHost) getLifecycleActivity();
        } catch (Exception e) {
        }
        if (navGraphHost == null)
            throw new Exception("Only use on ActivityBaseGraph or need override getNavControllerResId");
        return navGraphHost.getNavHostId();

    }


    protected String getNavTitle() {
        try {
            // Any null along this chain, such as no current destination or a destination without a
            // label, lands in the catch, and the fragment's class name becomes the title.
            return getNavController().getCurrentDestination().getLabel().toString();
        } catch (Exception e) {
            Log.e("FmBase", "getNavTitle: ", e);
            showMessage(e.getMessage());
            return getClass().getName();
        }
    }

    protected String getPageTitle() {
        return getNavTitle();
    }

    protected void navigateUp() {
        try {
            getNavController().navigateUp();
        } catch (Exception e) {
            Log.e("FmBase", "navTo: ", e);
            showMessage(e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is sent only to an activity implementing TitleListener; any other activity is
        // skipped silently, and getPageTitle is evaluated again for the call.
        if (!getPageTitle().isEmpty()) {
            TitleListener titleListener = null;
            try {
                titleListener = ((TitleListener) getLifecycleActivity());
            } catch (Exception e) {

            }
            if (titleListener != null) {
                titleListener.onTitleChanged(getPageTitle());

            }}
        onAfterActivityCreated();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
    }

    protected abstract @LayoutRes
    int getLayoutId();

    protected void navigateTo(@IdRes int actionId) {
        try {
            getNavController().navigate(actionId);
        } catch (Exception e) {
            Log.e("FmBase", "navTo: ", e);
            showMessage(e.getMessage());
        }
    }

    protected void onViewReady(View contentView) {
    }

    protected boolean isToastSuppressed() {
        return false;
    }

    protected void onAfterActivityCreated() {

    }

    /**
     * Every activity lookup in this class goes through here, so overriding it redirects both
     * navigation and title delivery.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
