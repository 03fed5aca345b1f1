package app.menu;

import app.common.helper.Callback;

/**
 * One grid cell: title, icon resource, navigation action id, optional action, span width and view
 * type.
 */
public class MenuItem {

    //region Properties
    private String _title;
    private Callback _action;
    private int _iconRes;
    private int _navActionId;
    /**
     * Default width is one grid column.
     */
    private int _spanSize = 1;
    /**
     * Stays -1 when the constructor takes no view type.
     */
    private int _viewType = -1;

    //endregion

    //region Accessories

    public int getNavActionId() {
        return _navActionId;
    }

    public Callback getAction() {
        return _action;
    }

    public int getIconRes() {
        return _iconRes;
    }

    public String getTitle() {
        return _title;
    }

    public int getSpanSize() {
        return _spanSize;
    }

    public int getViewType() {
        return _viewType;
    }

    /**
     * MenuFragment uses this to choose between running the action and navigating.
     */
    public boolean hasAction() {
        return getAction() != null;
    }

    //endregion

    public MenuItem(int viewType) {
        _viewType = viewType;
    }

    public MenuItem(String title, Callback action, int spanSize, int viewType) {
        _title = title;
        _action = action;
        _spanSize = spanSize;
        _viewType = viewType;
    }

    /**
     * Leaves the icon resource and navigation action id at 0, span at 1 and view type at -1.
     */
    public MenuItem(String title, Callback action) {
        _title = title;
        _action = action;
    }

    public MenuItem(String title, int iconRes, int navActionId, int viewType) {
        _title = title;
        _iconRes = iconRes;
        _navActionId = navActionId;
        _viewType = viewType;
    }

    public MenuItem(String title, int iconRes, Callback action, int viewType) {
        _title = title;
        _iconRes = iconRes;
        _action = action;
        _viewType = viewType;
    }
}
