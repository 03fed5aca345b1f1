/*
 * Shows one folder's contents as a list and lets the user browse into folders or pick an entry,
 * which is reported as a file Uri. When the activity is created it loads getRootDirectory().
 * changeFolder builds the rows with the parent folder first, then each non-empty subfolder and
 * each file, and hands them to the adapter. The listener installed in onAdapterReady chooses
 * between navigating and picking using isFilePickEnabled and isFolderPickEnabled; both return
 * false unless a subclass overrides them.
 */
package app.filepicker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseListFragment;
import app.common.helper.RecyclerLayouts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class FilePickerFragment extends BaseListFragment<FileItem, FileAdapter> {
    //region Accessories
    protected boolean isFilePickEnabled() {
        return false;
    }

    protected boolean isFolderPickEnabled() {
        return false;
    }

    @Deprecated
    protected void onFileUriPicked(Uri uri) {
    }

    /**
     * By default this forwards to the deprecated hook, so a subclass that overrides either method
     * receives picks.
     */
    protected void onFilePicked(Uri uri, boolean isFolder) {
        onFileUriPicked(uri);
    }

    public void onFolderChanged(File folder) {

    }

    @Override
    protected FileAdapter buildAdapter() {
        return new FileAdapter(getContext());
    }

    private void pickFile(File file) {
        var uri = Uri.fromFile(file);
        Log.d("FmBasePickFile", "pickFile: " + file.getPath());
        Log.d("FmBasePickFile", "pickFile: " + file.getAbsolutePath());
        // isFolder is computed from the file itself, so a folder picked through the folder branch
        // reports true.
        onFilePicked(uri, file.isDirectory());
    }

//endregion

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_list;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerLayouts.createLinearLayoutManager(getContext());
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rcvItemList;
    }

    protected File getRootDirectory() {
        return Environment.getRootDirectory();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation reloads the starting folder and replaces whatever items the
        // adapter held.
        changeFolder(getRootDirectory());
    }

    private void changeFolder(File folder) {
        Log.d("FmBasePickFile", "changeFolder: " + folder.getAbsolutePath());
        // Listeners are told about the new folder before it is listed, and they are told even when
        // the folder cannot be read.
        onFolderChanged(folder);
        List<FileItem> itemList = new ArrayList<>();
        var files = folder.listFiles();
        // listFiles() returns null for folders that cannot be read
        for (var f : files != null ? files : new File[0]) {
            // A directory is listed only when list() returns at least one name, so empty or
            // unreadable subfolders are hidden. Files are always added.
            if (f.isDirectory()) {
                var content = f.list();
                if (content != null && content.length > 0) {
                    var fi = new FileItem();
                    fi.setFile(f);
                    itemList.add(fi);
                }
            } else {
                var fi = new FileItem();
                fi.setFile(f);
                itemList.add(fi);
            }
        }
        // The parent entry goes in at index 0 to match FileAdapter, which draws position 0 as
        // "..". At a filesystem root, getParentFile() returns null, so this row then holds a null
        // file.
        var parent = new FileItem();
        parent.setFile(folder.getParentFile());
        itemList.add(0, parent);
        getAdapter().setItems(itemList);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onAdapterReady(FileAdapter adapter) {
        super.onAdapterReady(adapter);
        // Clicks are handled as follows. A folder is picked when folder picking is on and is
        // opened otherwise, and this includes the parent row. A file is picked when file picking
        // is on, or when both modes are off. For example, with both defaults false, tapping a
        // folder opens it and tapping a file picks it.
        adapter.setClickListener((view, item) -> {
            if (item.getFile().isDirectory()) {
                if (isFolderPickEnabled()) {
                    Log.d("FmBasePickFile", "postAdapterCreated: pick folder");
                    pickFile(item.getFile());
                } else {
                    changeFolder(item.getFile());
                }
            } else {
                if (isFilePickEnabled()) {
                    pickFile(item.getFile());
                } else {
                    // This branch is reached only with file picking off, so a file is picked only
                    // when folder picking is also off. With folder-only picking, tapping a file
                    // does nothing.
                    if (!isFilePickEnabled() && !isFolderPickEnabled()) {
                        pickFile(item.getFile());
                    }
                }
            }
        });
    }
}
