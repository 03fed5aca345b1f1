/*
 * Builds a list screen on top of BaseFragment. The default layout holds a RecyclerView, which is
 * given the subclass's layout manager and a lazily built adapter, plus an optional add button
 * whose clicks go to onFabClick. The adapter is kept in a field, so when the view is recreated the
 * same adapter instance is reused.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class BaseListFragment<M, A extends BaseListAdapter> extends BaseFragment {
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private A adapter;

    @Deprecated
    protected A createAdapter(Context context) {
        return buildAdapter();
    }

    /**
     * The first call builds the adapter through createAdapter, which by default defers to
     * buildAdapter, and runs onAdapterReady once; later calls return the same instance.
     */
    public A getAdapter() {
        if (adapter == null) {
            adapter = createAdapter(getContext());
            onAdapterReady(adapter);
        }
        return adapter;
    }

    protected void onAdapterReady(A adapter) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected int getRecyclerViewId() {
        return R.id.rcvItemList;
    }

    protected abstract  A buildAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The layout must contain a view with this id; otherwise recyclerView is null and the next
        // line throws NullPointerException.
        recyclerView = contentView.findViewById(getRecyclerViewId());
        // getLayoutManager should return a new instance on each call, since RecyclerView rejects a
        // LayoutManager that is already attached to another RecyclerView.
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(getAdapter());

        // The add button is optional in the layout.
        this.fab = contentView.findViewById(R.id.fabAdd);
        if (this.fab != null) {
            fab.setOnClickListener(v -> onFabClick());
        }


        return contentView;
    }

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected  void onFabClick() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_list;
    }
}
