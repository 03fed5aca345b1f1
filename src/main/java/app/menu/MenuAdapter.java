/*
 * Turns a list of MenuItem into MenuViewHolder rows that all use one layout. Each holder gets the
 * adapter's click listener when it is created, and binding gives the holder its item and then
 * calls refresh.
 */
package app.menu;

import android.content.Context;
import android.view.View;

import app.ui.BaseListAdapter;
import app.ui.ItemBinder;

public class MenuAdapter extends BaseListAdapter<MenuItem, MenuViewHolder> {

    private ItemBinder<MenuItem> clickListener;

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.layout_item_menu_text_icon;

    }

    public ItemBinder<MenuItem> getClickListener() {
        return clickListener;
    }

    @Override
    protected MenuViewHolder buildViewHolder(View rowView, int type) {
        var vh = new MenuViewHolder(rowView);
        // The listener is copied here, so it must be set before rows are built. Holders created
        // earlier keep the value they got.
        vh.setClickListener(getClickListener());
        return vh;
    }

    public void setClickListener(ItemBinder<MenuItem> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // The item is set before refresh so the holder draws the current entry.
        holder.setItem(getItem(position));
        holder.refresh();
    }

}
