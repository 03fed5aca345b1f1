/*
 * Imports call history from a CSV file chosen by the user, and can place a template CSV for
 * editing. A GetContent launcher registered in onCreate is launched from the import button after
 * storage and call log permissions are requested. The picked URI is shown as a toast and passed to
 * CsvImporter. The template button copies a bundled asset through CsvExporter and reports the
 * outcome with downloadFile.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.galbedex.callhistoryeditor.MainNavActivity;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.imageloader.CsvExporter;
import com.galbedex.callhistoryeditor.imageloader.CsvImporter;

import app.ui.BaseFragment;
import app.common.helper.DialogHelper;

public class FmBrowseCsv extends BaseFragment {
    private Button pickCsvButton, downloadTemplateButton, importCsvButton;

    private ActivityResultLauncher<String> pickCsvLauncher;

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        downloadTemplateButton = view.findViewById(R.id.btDownloadTemplate);
        pickCsvButton = view.findViewById(R.id.btPickCsv);
        importCsvButton = view.findViewById(R.id.btImportCsv);

        downloadTemplateButton.setOnClickListener(v -> {
            MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
               // copyAssetToFile's result goes straight to downloadFile, which treats null as a
               // failed copy.
               downloadFile(CsvExporter.copyAssetToFile(requireContext(), "import_template.csv"));
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        });
        
        importCsvButton.setOnClickListener(v -> {
            MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
                pickCsvLauncher.launch("*/*");
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CALL_LOG");
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate, before the fragment starts, because the activity
        // result API requires registration before that point. The button handlers only launch it.
        pickCsvLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // no file was picked
            if (uri == null) {
                return;
            }
            DialogHelper.showShortToast(getContext(), uri.toString());
            CsvImporter.importCsv(getContext(), uri);
        });
    }

    /**
     * Tells where the template went, or that the copy failed when name is null.
     */
    private void downloadFile(String name) {
        if (name != null) {
            showToast(name + " copied to Downloads folder, edit it to import your call logs");
        } else {
            showToast("Copy template failed!");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_browse_csv;
    }
}
