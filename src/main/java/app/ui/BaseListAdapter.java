/*
 * Provides a RecyclerView adapter base that keeps its rows in a list. For each view type it
 * inflates the row layout the subclass chooses and wraps it in a holder the subclass builds, then
 * runs a once-per-holder hook. The row list is created empty on first use.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public  abstract class BaseListAdapter<M, V extends ItemViewHolder> extends RecyclerView.Adapter<V> {
    private List<M> items;
    private Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected abstract @LayoutRes int getItemLayoutId(int type);

    @Deprecated
    protected void onItemBound(V viewHolder) {

    }

    // Called once per holder right after it is created, with the view type.
    protected void onHolderCreated(V viewHolder, int viewType) {
        onItemBound(viewHolder);
    }

    protected abstract V buildViewHolder(View contentView, int type);

    public List<M> getItems() {
        // Because the list is created lazily, a null passed to setItems reads back as a new empty
        // list, so the count is 0 rather than a crash.
        if (items == null) items = new ArrayList<>();
        return items;
    }

    public int getItemCount() {
        return getItems().size();
    }

    /**
     * position must be from 0 to getItemCount minus 1, or the list throws
     * IndexOutOfBoundsException.
     */
    protected M getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; RecyclerView attaches the row itself,
        // hence attachToRoot false.
        V viewHolder = buildViewHolder(LayoutInflater.from(context)
                .inflate(getItemLayoutId(viewType), parent, false), viewType);
        onHolderCreated(viewHolder, viewType);
        return viewHolder;
    }

    /**
     * Stores the caller's list reference and sends no change notification, so the caller must call
     * one of the adapter's notify methods for the view to update.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }
}
