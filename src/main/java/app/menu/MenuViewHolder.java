/*
 * Shows one MenuItem as a title and an icon, and forwards clicks to an optional ItemBinder. The
 * view ids come from overridable getters that the constructor calls. An override therefore runs
 * before the subclass's own fields are set and must not rely on them.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ItemBinder;
import app.ui.ItemViewHolder;
import app.common.helper.Logger;

public class MenuViewHolder extends ItemViewHolder<MenuItem> {

    //region Properties
    private final TextView nameView;
    private final ImageView iconView;
    private ItemBinder<MenuItem> clickListener;

    //endregion

    //region Accessories

    protected int getIconViewId() {
        return R.id.imvItemMenuIcon;
    }

    protected int getNameViewId() {
        return R.id.tvItemMenuName;
    }

    public ItemBinder<MenuItem> getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemBinder<MenuItem> clickListener) {
        this.clickListener = clickListener;
    }
    //endregion

    public MenuViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(getNameViewId());
        iconView = itemView.findViewById(getIconViewId());
        // The lambda calls onItemClick, which looks up the listener at click time, so a listener
        // set after construction still takes effect.
        itemView.setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
        // With no listener set, a click does nothing instead of throwing.
        if (getClickListener() != null) {
            getClickListener().bind(v, getItem());
        }
    }

    @Override
    public void onBind() {
        // The title and the icon each have their own try block, so a failure in one still lets the
        // other be set; each error is logged under "VHMenu".
        try {
            nameView.setText(getItem().getTitle());
        } catch (Exception e) {
            Logger.logException("VHMenu", e);
        }
        try {
            // Items built with only a title and an action have iconRes 0, and that value is passed
            // here unchanged.
            iconView.setImageResource(getItem().getIconRes());
        } catch (Exception e) {
            Logger.logException("VHMenu", e);
        }

    }
}
