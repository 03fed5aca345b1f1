/*
 * Shows one FileItem as a name and an icon, and forwards row clicks to an ItemBinder. FileAdapter
 * sets the parent-link flag and the item before calling onBind. The row at adapter position 0 with
 * the flag set shows ".." instead of a name. Directories and null files get the folder icon, and
 * other files get the file icon.
 */
package app.filepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ItemBinder;
import app.ui.ItemViewHolder;

public class FileViewHolder extends ItemViewHolder<FileItem> {

    //region Properties
    private TextView nameView;
    private ImageView iconView;
    private ItemBinder<FileItem> clickListener;

    /**
     * FileAdapter sets this on every bind, so a recycled holder never keeps a stale value.
     */
    private boolean showParentLink;
    //endregion

    //region Accessories


    public ItemBinder<FileItem> getClickListener() {
        return clickListener;
    }

    public boolean isParentLink() {
        return showParentLink;
    }

    public void setParentLink(boolean parentLink) {
        showParentLink = parentLink;
    }

    public void setClickListener(ItemBinder<FileItem> clickListener) {
        this.clickListener = clickListener;
    }
    //endregion

    public FileViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tvFileName);
        iconView = itemView.findViewById(R.id.imvFileThumb);
        // The listener is read when the click happens, not when the holder is built. Any
        // exception, including a missing listener, is caught and printed, so a click cannot crash
        // the list.
        itemView.setOnClickListener(v -> {
            try {
                getClickListener().bind(v, getItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onBind() {

        // One try block covers both the name and the icon, so if setting the name throws, the icon
        // keeps whatever a recycled row showed.
        try {
            // Both checks must hold: the flag alone does not turn other positions into "..".
            if (getAdapterPosition() == 0 && isParentLink()) {
                nameView.setText("..");

            } else {
                nameView.setText(getItem().getFile().getName());
            }
            // The parent row also takes its icon from whether its file is a directory; at the top
            // of the path it has no file and shows the folder icon.
            if (getItem().getFile() == null || getItem().getFile().isDirectory()) {
                iconView.setImageResource(AppResources.ic_baseline_folder_24);
            } else {
                iconView.setImageResource(AppResources.ic_baseline_file_24);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
