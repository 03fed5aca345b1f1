/*
 * Holds one item per row holder; call setItem before refresh, because refresh only calls the
 * subclass's onBind, which reads the item back.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<M> extends RecyclerView.ViewHolder {
    private M item;

    public M getItem() {
        return item;
    }

    protected abstract void onBind();

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void refresh() {
        onBind();
    }

    public void setItem(M item) {
        this.item = item;
    }
}
