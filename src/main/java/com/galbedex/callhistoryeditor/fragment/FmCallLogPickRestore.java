/*
 * Lists backup JSON files from the backup directory in a single-choice ListView and lets the user
 * delete or restore the checked file after a Yes/No dialog. loadBackupFiles fills a lazily created
 * ArrayAdapter, and getCheckedBackups maps the list's checked positions to FileItems. Restore
 * requests WRITE_CALL_LOG before confirming, then starts RestoreService with the file name as an
 * intent extra and returns home. Choices are re-checked by name in onResume after every reload.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.callhistoryeditor.BackupFiles;
import com.galbedex.callhistoryeditor.MainNavActivity;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.file.FileItem;
import com.galbedex.callhistoryeditor.service.RestoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import app.ui.BaseFragment;
import app.common.helper.Callback;

public class FmCallLogPickRestore extends BaseFragment {
    /**
     * Created lazily by getListAdapter in onCreateView; loadBackupFiles assumes it already exists,
     * which holds because onCreateView runs before onActivityCreated.
     */
    private ArrayAdapter<FileItem> backupAdapter;

    private ListView archivesList;

    /**
     * Returns "" when nothing is checked. Otherwise it returns the last checked file's name; in
     * single-choice mode that is the only one.
     */
    private String getSelectedFileName() {
        if (archivesList.getCheckedItemCount() <= 0) {
            return "";
        }
        String selected = "";
        for (FileItem backup: getCheckedBackups()) {
            selected = backup.getName();
        }
        return selected;
    }

    private ArrayList<FileItem> getCheckedBackups() {
        ArrayList<FileItem> selected = new ArrayList<FileItem>(archivesList.getCheckedItemCount());
        SparseBooleanArray checked = archivesList.getCheckedItemPositions();
        // The sparse array can hold positions whose value is false, for example after unchecking,
        // so only true entries are collected.
        for (int i = 0; i < checked.size(); i ++) {
            if (checked.valueAt(i)) {
                selected.add((FileItem) archivesList.getItemAtPosition(checked.keyAt(i)));
            }
        }
        return selected;
    }

    private ListAdapter getListAdapter() {
        if (backupAdapter == null) {
            backupAdapter = new ArrayAdapter<FileItem>(getContext(), R.layout.backup_list_item);
        }
        return backupAdapter;
    }

    private boolean hasSelection() {
        return (archivesList.getCheckedItemCount() > 0);
    }

    /**
     * Rebuilds the adapter from scratch, keeping only names that start with "backup" and end with
     * ".json". For example, "backup_1.json" is listed while "notes.json" and "backup_1.txt" are
     * not.
     */
    private void loadBackupFiles() {
        backupAdapter.clear();
        File backupDir = BackupFiles.getBackupDir(getContext());
        for (File file: backupDir.listFiles()) {
            String fileName = file.getName();
            if (fileName.startsWith("backup") && fileName.endsWith(".json")) {
                FileItem backup = new FileItem(fileName, new Date(file.lastModified()), file.length());
                backupAdapter.add(backup);
            }
        }
        backupAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without a selection. The file name in the message is read now, before the
     * dialog appears.
     */
    private void confirmDelete() {
        if (!hasSelection()) {
            return;
        }
        showConfirmDialog(String.format("Are you sure to delete backup: %s?", getSelectedFileName()), this::deleteSelectedBackups);
    }

    private void confirmRestore() {
        if (!hasSelection()) {
            return;
        }
        // The message is built before the permission request, so it names the file that was
        // checked when the button was pressed.
        final String msg = String.format("Are you sure to restore from %s? Call logs list will be replaced.", getSelectedFileName());

        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            showConfirmDialog(msg, this::restoreSelectedBackup);
        }, "android.permission.WRITE_CALL_LOG");
    }

    /**
     * "Yes" runs the handler and "No" only dismisses the dialog.
     */
    protected void showConfirmDialog(String msg, final Callback handler) {
        new AlertDialog.Builder(getContext())
                .setMessage(msg)
                .setPositiveButton("Yes", (d, w) -> handler.run())
                .setNegativeButton("No", (d, w) -> d.dismiss())
                .show();
    }

    protected void deleteSelectedBackups() {
        // The selection is checked again because the dialog answer arrives later and the choice
        // may have changed by then.
        if (archivesList.getCheckedItemCount() <= 0) {
            return;
        }
        File backupDir = BackupFiles.getBackupDir(getContext());
        for (FileItem backup: getCheckedBackups()) {
            BackupFiles.deleteFile(new File(backupDir, backup.getName()));
        }
        // The list is reloaded from disk after deleting, and the stale choice is cleared so no row
        // stays checked.
        loadBackupFiles();
        archivesList.clearChoices();
    }

    protected void restoreSelectedBackup() {
        if (archivesList.getCheckedItemCount() <= 0) {
            return;
        }
        String selected = "";
        for (FileItem backup: getCheckedBackups()) {
            selected = backup.getName();
        }
        Intent intent = new Intent(getLifecycleActivity(), RestoreService.class);
        // RestoreService receives the backup name as the "fileName" extra, not through its static
        // field.
        intent.putExtra("fileName", selected);
        getLifecycleActivity().startService(intent);
        MainNavActivity.goHome(getLifecycleActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBackupFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        archivesList = view.findViewById(R.id.archives_list);
        // Single choice keeps at most one checked row, which the name lookups above depend on.
        archivesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        archivesList.setAdapter(getListAdapter());

        Button deleteButton = view.findViewById(R.id.archives_delete);
        deleteButton.setOnClickListener((v) -> confirmDelete());

        // Despite its id, this button is the restore button.
        Button restoreButton = view.findViewById(R.id.archives_exit_app);
        restoreButton.setOnClickListener((v) -> confirmRestore());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String selected = getSelectedFileName();
        loadBackupFiles();
        // Reloading on resume picks up files changed meanwhile. Clearing the choice drops a
        // position that may now point at a different file; the file checked before, such as one
        // chosen before a permission prompt, is checked again at its new position.
        archivesList.clearChoices();
        for (int i = 0; i < backupAdapter.getCount(); i++) {
            archivesList.setItemChecked(i, backupAdapter.getItem(i).getName().equals(selected));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.restore_activity;
    }

    @Override
    protected String getPageTitle() {
        return "Call Restore";
    }
}
