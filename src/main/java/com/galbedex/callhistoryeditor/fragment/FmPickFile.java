/*
 * When the picker returns a file, hands its URI to CsvImporter to import it as CSV; folder picking
 * is turned off.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.net.Uri;

import com.galbedex.callhistoryeditor.imageloader.CsvImporter;

import app.filepicker.FilePickerFragment;

public class FmPickFile extends FilePickerFragment {

    @Override
    protected void onFilePicked(Uri uri, boolean isFolder) {
        super.onFilePicked(uri, isFolder);
        CsvImporter.importCsv(getContext(), uri);
    }

    @Override
    protected boolean isFolderPickEnabled() {
        return false;
    }
}
