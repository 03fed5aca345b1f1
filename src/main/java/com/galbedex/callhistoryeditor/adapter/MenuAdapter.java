/*
 * Picks one of three row layouts for each menu item, based on the view type the item itself
 * reports.
 */
package com.galbedex.callhistoryeditor.adapter;

import android.content.Context;

import com.galbedex.callhistoryeditor.R;

public class MenuAdapter extends app.menu.MenuAdapter {
    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    /**
     * For example, an item with view type 2 gets the title layout, 3 gets the holder layout, and
     * 0, 1 or any other value gets the menu layout.
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 2) return R.layout.layout_item_title;
        else if (viewType == 3) return R.layout.layout_item_holder;
        else return R.layout.layout_item_menu;
    }

}
