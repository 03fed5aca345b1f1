/*
 * Shows MenuItem cells in a grid and, on a click, runs the cell's action or navigates by its
 * action id. The grid has getSpanCount() columns, four by default, and each cell's width in
 * columns comes from its item's span size. onCreateView puts the layout manager on the list.
 * onAdapterReady installs the click handler and loads createMenuItems() into the adapter, and
 * subclasses override that method to provide real entries.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseListFragment;
import app.common.helper.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuFragment extends BaseListFragment<MenuItem, MenuAdapter> {

    //region Accessories

    protected int getSpanCount() {
        return 4;
    }
    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_list;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerLayouts.createGridLayoutManagerWithListener(
                getContext(),
                getSpanCount(),
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The width is read from the adapter's current items at layout time, so it
                        // must stay between 1 and the span count for GridLayoutManager. For
                        // example, with 4 columns two items of span 2 share a row, and an item of
                        // span 4 fills a row.
                        return getAdapter().getItems().get(position).getSpanSize();
                    }
                });
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rcvItemList;
    }

    /**
     * Default list: two titled items with no action and no navigation action id; override to
     * supply real entries.
     */
    protected List<MenuItem> createMenuItems() {
        var menus = new ArrayList<MenuItem>();
        menus.add(new MenuItem("Menu 1", null));
        menus.add(new MenuItem("Menu 2", null));
        return menus;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView rcvItemList = view.findViewById(getRecyclerViewId());
        // The grid manager is set on the view found by getRecyclerViewId, so that id must exist in
        // the layout from getLayoutId.
        rcvItemList.setLayoutManager(getLayoutManager());
        return view;
    }

    @Override
    protected MenuAdapter buildAdapter() {
        return new MenuAdapter(getContext());
    }

    @Override
    protected MenuAdapter createAdapter(Context context) {
        // The context argument is ignored, and buildAdapter uses getContext() instead.
        return buildAdapter();
    }

    @Override
    protected void onAdapterReady(MenuAdapter adapter) {
        // The base class runs first, then the listener is set and the items are loaded.
        super.onAdapterReady(adapter);
        // set menu click actions
        adapter.setClickListener((view, item) -> onItemClicked(item));
        // set menu items

        getAdapter().setItems(createMenuItems());
        // The list is told to redraw, so the newly set items appear.
        getAdapter().notifyDataSetChanged();
    }

    private void onItemClicked(MenuItem item) {
        // Items with an action run it. Others navigate by their action id, which is 0 for items
        // built without one, like the defaults above.
        if (item.hasAction())
            item.getAction().run();
        else
            navigateTo(item.getNavActionId());
    }
}
