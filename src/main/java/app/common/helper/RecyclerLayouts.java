/*
 * Factory methods for RecyclerView layout managers: a vertical list, a grid with a span count, or
 * a grid whose item widths come from a SpanSizeLookup, such as a header filling all columns.
 */
package app.common.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

public class RecyclerLayouts {
    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }
    /**
     * Builds the plain grid first, then installs the lookup so items can cover several of the
     * spanCount columns.
     */
    public static GridLayoutManager createGridLayoutManagerWithListener(Context context, int spanCount, GridLayoutManager.SpanSizeLookup listener) {
        final GridLayoutManager gridLayoutManager = createGridLayoutManager(context, spanCount);
        gridLayoutManager.setSpanSizeLookup(listener);
        return gridLayoutManager;
    }
    public static GridLayoutManager createGridLayoutManager(Context context,int spanCount) {
        return new GridLayoutManager(context,spanCount);
    }
}
