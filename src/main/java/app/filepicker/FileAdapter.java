/*
 * Turns a list of FileItem into FileViewHolder rows. Each holder gets the adapter's click listener
 * when it is built, and binding marks position 0 as the parent link before calling onBind.
 */
package app.filepicker;

import android.content.Context;
import android.view.View;

import app.ui.BaseListAdapter;
import app.ui.ItemBinder;

public class FileAdapter extends BaseListAdapter<FileItem, FileViewHolder> {
    private ItemBinder<FileItem> clickListener;
//region Accessories


    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.layout_item_file;
    }

    public ItemBinder<FileItem> getClickListener() {
        return clickListener;
    }

    @Override
    protected FileViewHolder buildViewHolder(View rowView, int type) {
        var vh = new FileViewHolder(rowView);
        // The listener is copied into the holder at build time, so setClickListener must run
        // before rows are created. Holders built earlier keep the old listener.
        vh.setClickListener(getClickListener());
        return vh;
    }
    //endregion

    public FileAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // shouldShowParentLink returns true here, so row 0 is shown as ".." unless a subclass
        // overrides it.
        holder.setParentLink(position == 0 && shouldShowParentLink());
        holder.setItem(getItem(position));
        holder.onBind();
    }

    public void setClickListener(ItemBinder<FileItem> clickListener) {
        this.clickListener = clickListener;
    }

    public boolean shouldShowParentLink() {
        return true;
    }


}
