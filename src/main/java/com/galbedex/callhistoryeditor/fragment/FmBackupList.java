/*
 * Lists stored call log backups and offers a per-item popup menu to view, delete, restore or
 * export each one. The shared backup view model feeds lists to showBackups, which swaps between
 * the list and an empty placeholder. Viewing hands the chosen session to FmCallList through its
 * static field before navigating. Restoring hands it to RestoreService through
 * RestoreService.pendingBackup before the service starts. Restore and export first go through
 * MainNavActivity.withPermissions with the call log and storage permissions they name.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.callhistoryeditor.MainNavActivity;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.adapter.BackupAdapter;
import com.galbedex.callhistoryeditor.imageloader.CsvExporter;
import com.galbedex.callhistoryeditor.model.CallSession;
import com.galbedex.callhistoryeditor.service.RestoreService;
import com.galbedex.callhistoryeditor.service2.ServiceLocator;

import java.util.List;
import java.util.Locale;

import app.ui.BaseListFragment;
import app.common.helper.DialogHelper;
import app.common.helper.RecyclerLayouts;

public class FmBackupList extends BaseListFragment<CallSession, BackupAdapter> {
    /**
     * Assigned in onViewReady; showBackups relies on it and emptyView being set before the first
     * list arrives.
     */
    private RecyclerView recyclerView;

    private LinearLayout emptyView;

    private void exportToCsv(CallSession item) {
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            CsvExporter.exportSession(getContext(), item);
        }, "android.permission.READ_CALL_LOG", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private void restoreBackup(CallSession item) {
        // Only the confirmation is wrapped in the permission request, so the dialog follows the
        // WRITE_CALL_LOG handling and the restore itself runs only when the user confirms.
        MainNavActivity.withPermissions(getLifecycleActivity(), () -> {
            // The record count in the message is item.getRecordCount() with grouping, e.g. 1234
            // shows as "1,234" under Locale.US.
            DialogHelper.showConfirmDialog(getContext(), "Restore from " + item.getTitle(),
                    String.format(Locale.US, "All your current call history will be deleted and replace by %,d records from %s, continue?", item.getRecordCount(), item.getTitle()),
                    () -> startRestore(item));
        }, "android.permission.WRITE_CALL_LOG");
    }

    /**
     * The static field must be set before startService, or the service would not see this backup.
     * The app then returns to the home screen while the service works.
     */
    private void startRestore(CallSession item) {
        // the service picks up the backup to restore from this static field
        RestoreService.pendingBackup = item;
        Intent intent = new Intent(getLifecycleActivity(), RestoreService.class);
        getLifecycleActivity().startService(intent);
        MainNavActivity.goHome(getLifecycleActivity());
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerLayouts.createLinearLayoutManager(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is registered before loading is requested, so every list the view model
        // publishes reaches showBackups.
        ServiceLocator.getBackupViewModel().observe(this, this::showBackups);
        ServiceLocator.getBackupViewModel().loadBackups();
    }

    @Override
    protected  void onViewReady(View view) {
        super.onViewReady(view);

        emptyView = view.findViewById(R.id.lnlaEmpty);
        recyclerView = view.findViewById(getRecyclerViewId());
    }

    @Override
    protected BackupAdapter buildAdapter() {
        return new BackupAdapter(getContext());
    }

    @Override
    protected void onAdapterReady(BackupAdapter adapter) {
        super.onAdapterReady(adapter);
        // Each adapter row reports its view and session here, which anchors the popup menu to that
        // row.
        adapter.setListener(this::showItemMenu);
    }

    private void showBackups(List<CallSession> sessions) {
        // A null list is ignored and leaves the current items and visibility unchanged. An empty
        // list shows the placeholder and hides the list; INVISIBLE keeps the list's layout space.
        if (sessions != null) {
            if (sessions.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            getAdapter().setItems(sessions);
            getAdapter().notifyDataSetChanged();
        }
    }

    private void showItemMenu(View v, final CallSession session) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_backup_item, popup.getMenu());
        popup.setOnMenuItemClickListener(p -> this.onItemSelected(p, session));
        popup.show();
    }

    /**
     * Returns false for every item. Delete asks for confirmation first, with the record count
     * grouped as in restore, and then asks the view model to delete the session.
     */
    private boolean onItemSelected(MenuItem mi, final CallSession session) {
        switch (mi.getItemId()) {
            case R.id.itmn_backup_view:
                // FmCallList reads this field in onActivityCreated, so it must be set before
                // navigating.
                FmCallList.selectedBackup = session;
                navigateTo(R.id.action_fmBackupList_to_fmCallList);
                break;
            case R.id.itmn_backup_delete:
                DialogHelper.showConfirmDialog(getContext(), "Delete backup " + session.getTitle(),
                        String.format(Locale.US, "This backup include %,d records will be deleted, if you haven not upload it to cloud yet you can not recover it back later, continue?", session.getRecordCount()),
                        () -> ServiceLocator.getBackupViewModel().deleteBackup(session));
                break;
            case R.id.itmn_backup_restore:
                restoreBackup(session);
                break;
            case R.id.itmn_backup_export_to_csv:
                exportToCsv(session);
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_restore;
    }

    @Override
    protected String getPageTitle() {
        return "Restore";
    }

}
