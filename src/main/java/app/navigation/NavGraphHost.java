package app.navigation;

/**
 * An activity that hosts the navigation graph; BaseFragment finds the NavController by this view id.
 */
public interface NavGraphHost {
    int getNavHostId();
}
