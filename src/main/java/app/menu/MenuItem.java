package app.menu;

import app.common.helper.Callback;

/**
 * One grid cell: title, icon and text resources, optional action, span width and id.
 */
public class MenuItem {

    //region Properties
    private String _title;
    private Callback _action;
    private int _iconRes;
    private int _textRes;
    /**
     * Default width is one grid column.
     */
    private int _spanSize = 1;
    /**
     * Stays -1 when the constructor takes no item id.
     */
    private int _itemId = -1;

    //endregion

    //region Accessories

    public int getTextRes() {
        return _textRes;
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

    public int getItemId() {
        return _itemId;
    }

    /**
     * MenuFragment uses this to choose between running the action and navigating.
     */
    public boolean hasAction() {
        return getAction() != null;
    }

    //endregion

    public MenuItem(int itemId) {
        _itemId = itemId;
    }

    public MenuItem(String title, Callback action, int spanSize, int itemId) {
        _title = title;
        _action = action;
        _spanSize = spanSize;
        _itemId = itemId;
    }

    /**
     * Leaves icon and text resources at 0, span at 1 and id at -1.
     */
    public MenuItem(String title, Callback action) {
        _title = title;
        _action = action;
    }

    public MenuItem(String title, int itemRes, int textRes, int itemId) {
        _title = title;
        _iconRes = itemRes;
        _textRes = textRes;
        _itemId = itemId;
    }

    public MenuItem(String title, int itemRes, Callback action, int itemId) {
        _title = title;
        _iconRes = itemRes;
        _action = action;
        _itemId = itemId;
    }
}
